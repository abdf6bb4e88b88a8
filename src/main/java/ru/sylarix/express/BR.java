package ru.sylarix.express;

public class BR {
  public static final int _all = 0;

  public static final int deviceNameMac = 1;

  public static final int deviceSn = 2;

  public static final int funDesc = 3;

  public static final int functionDescription = 4;

  public static final int priceClassicHardnested = 5;

  public static final int priceClassicNested = 6;

  public static final int priceCreateMasterCard = 7;

  public static final int priceCreatePgcFromMasterCard = 8;

  public static final int priceCreateUserTagWMasterCard = 9;

  public static final int priceEltisEmfDynamic = 10;

  public static final int priceEltisEmfStatic = 11;

  public static final int priceEltisForRegistry = 12;

  public static final int priceFaktorial = 13;

  public static final int priceFaktorialFromPin = 14;

  public static final int priceFaktorialPinRestoration = 15;

  public static final int priceFudanCopy = 16;

  public static final int priceIronLogicCopy = 17;

  public static final int priceMetakomForRegistry = 18;

  public static final int pricePic = 19;

  public static final int priceReadMasterCard = 20;

  public static final int priceUltralight2041Conversation = 21;

  public static final int priceUltralightForRegistration = 22;

  public static final int priceUltralightVizit = 23;

  public static final int priceUltralightVizitC = 24;

  public static final int priceWriteMasterCard = 25;

  public static final int rsiValue = 26;

  public static final int userBalance = 27;

}
