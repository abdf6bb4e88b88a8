package net.talsaren.kitty;

public final class R {

    private R() {}

    public static final class string {

        public static final int library_android_database_sqlcipher_author                = 0x7F130715;
        public static final int library_android_database_sqlcipher_authorWebsite         = 0x7F130716;
        public static final int library_android_database_sqlcipher_isOpenSource          = 0x7F130717;
        public static final int library_android_database_sqlcipher_libraryDescription    = 0x7F130718;
        public static final int library_android_database_sqlcipher_libraryName           = 0x7F130719;
        public static final int library_android_database_sqlcipher_libraryVersion        = 0x7F13071A;
        public static final int library_android_database_sqlcipher_libraryWebsite        = 0x7F13071B;
        public static final int library_android_database_sqlcipher_licenseLink           = 0x7F13071C;
        public static final int library_android_database_sqlcipher_repositoryLink        = 0x7F13071D;
        public static final int app_name_express                                         = 0x7F13003E;

        private string() {}
    }
}
