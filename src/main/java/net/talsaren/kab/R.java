package net.talsaren.kab;

public final class R {

    private R() {}
}
