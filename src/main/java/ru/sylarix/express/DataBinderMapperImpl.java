package ru.sylarix.express;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import ru.sylarix.express.databinding.SmkeyOnlineBindingImpl;
import ru.sylarix.express.databinding.SmkeyOnlineClassicInstrumentsBindingImpl;
import ru.sylarix.express.databinding.SmkeyOnlineCopyPricesBindingImpl;
import ru.sylarix.express.databinding.SmkeyOnlineFaktorialToolsBindingImpl;
import ru.sylarix.express.databinding.SmkeyOnlineMainMenuBindingImpl;
import ru.sylarix.express.databinding.SmkeyOnlineVisitInstrumentsBindingImpl;
import ru.sylarix.express.databinding.SmkonCreateMasterTagLayoutBindingImpl;
import ru.sylarix.express.databinding.SmkonCreatePgcBindingImpl;
import ru.sylarix.express.databinding.SmkonFaktorialPinLayoutBindingImpl;
import ru.sylarix.express.databinding.SmkonFaktorialPinRestorationLayoutBindingImpl;
import ru.sylarix.express.databinding.SmkonUlConvBindingImpl;
import ru.sylarix.express.databinding.Tmd5sFastMenuBindingImpl;
import ru.sylarix.express.databinding.Tmd5sFastMenuBindingLandImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SMKEYONLINE = 1;
  private static final int LAYOUT_SMKEYONLINECLASSICINSTRUMENTS = 2;
  private static final int LAYOUT_SMKEYONLINECOPYPRICES = 3;
  private static final int LAYOUT_SMKEYONLINEFAKTORIALTOOLS = 4;
  private static final int LAYOUT_SMKEYONLINEMAINMENU = 5;
  private static final int LAYOUT_SMKEYONLINEVISITINSTRUMENTS = 6;
  private static final int LAYOUT_SMKONCREATEMASTERTAGLAYOUT = 7;
  private static final int LAYOUT_SMKONCREATEPGC = 8;
  private static final int LAYOUT_SMKONFAKTORIALPINLAYOUT = 9;
  private static final int LAYOUT_SMKONFAKTORIALPINRESTORATIONLAYOUT = 10;
  private static final int LAYOUT_SMKONULCONV = 11;
  private static final int LAYOUT_TMD5SFASTMENU = 12;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkey_online, LAYOUT_SMKEYONLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkey_online_classic_instruments, LAYOUT_SMKEYONLINECLASSICINSTRUMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkey_online_copy_prices, LAYOUT_SMKEYONLINECOPYPRICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkey_online_faktorial_tools, LAYOUT_SMKEYONLINEFAKTORIALTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkey_online_main_menu, LAYOUT_SMKEYONLINEMAINMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkey_online_visit_instruments, LAYOUT_SMKEYONLINEVISITINSTRUMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkon_create_master_tag_layout, LAYOUT_SMKONCREATEMASTERTAGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkon_create_pgc, LAYOUT_SMKONCREATEPGC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkon_faktorial_pin_layout, LAYOUT_SMKONFAKTORIALPINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkon_faktorial_pin_restoration_layout, LAYOUT_SMKONFAKTORIALPINRESTORATIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.smkon_ul_conv, LAYOUT_SMKONULCONV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.sylarix.express.R.layout.tmd5s_fast_menu, LAYOUT_TMD5SFASTMENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SMKEYONLINE: {
          if ("layout/smkey_online_0".equals(tag)) {
            return new SmkeyOnlineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkey_online is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKEYONLINECLASSICINSTRUMENTS: {
          if ("layout/smkey_online_classic_instruments_0".equals(tag)) {
            return new SmkeyOnlineClassicInstrumentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkey_online_classic_instruments is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKEYONLINECOPYPRICES: {
          if ("layout/smkey_online_copy_prices_0".equals(tag)) {
            return new SmkeyOnlineCopyPricesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkey_online_copy_prices is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKEYONLINEFAKTORIALTOOLS: {
          if ("layout/smkey_online_faktorial_tools_0".equals(tag)) {
            return new SmkeyOnlineFaktorialToolsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkey_online_faktorial_tools is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKEYONLINEMAINMENU: {
          if ("layout/smkey_online_main_menu_0".equals(tag)) {
            return new SmkeyOnlineMainMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkey_online_main_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKEYONLINEVISITINSTRUMENTS: {
          if ("layout/smkey_online_visit_instruments_0".equals(tag)) {
            return new SmkeyOnlineVisitInstrumentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkey_online_visit_instruments is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKONCREATEMASTERTAGLAYOUT: {
          if ("layout/smkon_create_master_tag_layout_0".equals(tag)) {
            return new SmkonCreateMasterTagLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkon_create_master_tag_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKONCREATEPGC: {
          if ("layout/smkon_create_pgc_0".equals(tag)) {
            return new SmkonCreatePgcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkon_create_pgc is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKONFAKTORIALPINLAYOUT: {
          if ("layout/smkon_faktorial_pin_layout_0".equals(tag)) {
            return new SmkonFaktorialPinLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkon_faktorial_pin_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKONFAKTORIALPINRESTORATIONLAYOUT: {
          if ("layout/smkon_faktorial_pin_restoration_layout_0".equals(tag)) {
            return new SmkonFaktorialPinRestorationLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkon_faktorial_pin_restoration_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SMKONULCONV: {
          if ("layout/smkon_ul_conv_0".equals(tag)) {
            return new SmkonUlConvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smkon_ul_conv is invalid. Received: " + tag);
        }
        case  LAYOUT_TMD5SFASTMENU: {
          if ("layout/tmd5s_fast_menu_0".equals(tag)) {
            return new Tmd5sFastMenuBindingImpl(component, view);
          }
          if ("layout-land/tmd5s_fast_menu_0".equals(tag)) {
            return new Tmd5sFastMenuBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tmd5s_fast_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(28);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "deviceNameMac");
      sKeys.put(2, "deviceSn");
      sKeys.put(3, "funDesc");
      sKeys.put(4, "functionDescription");
      sKeys.put(5, "priceClassicHardnested");
      sKeys.put(6, "priceClassicNested");
      sKeys.put(7, "priceCreateMasterCard");
      sKeys.put(8, "priceCreatePgcFromMasterCard");
      sKeys.put(9, "priceCreateUserTagWMasterCard");
      sKeys.put(10, "priceEltisEmfDynamic");
      sKeys.put(11, "priceEltisEmfStatic");
      sKeys.put(12, "priceEltisForRegistry");
      sKeys.put(13, "priceFaktorial");
      sKeys.put(14, "priceFaktorialFromPin");
      sKeys.put(15, "priceFaktorialPinRestoration");
      sKeys.put(16, "priceFudanCopy");
      sKeys.put(17, "priceIronLogicCopy");
      sKeys.put(18, "priceMetakomForRegistry");
      sKeys.put(19, "pricePic");
      sKeys.put(20, "priceReadMasterCard");
      sKeys.put(21, "priceUltralight2041Conversation");
      sKeys.put(22, "priceUltralightForRegistration");
      sKeys.put(23, "priceUltralightVizit");
      sKeys.put(24, "priceUltralightVizitC");
      sKeys.put(25, "priceWriteMasterCard");
      sKeys.put(26, "rsiValue");
      sKeys.put(27, "userBalance");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout-land/tmd5s_fast_menu_0", ru.sylarix.express.R.layout.tmd5s_fast_menu);
      sKeys.put("layout/smkey_online_0", ru.sylarix.express.R.layout.smkey_online);
      sKeys.put("layout/smkey_online_classic_instruments_0", ru.sylarix.express.R.layout.smkey_online_classic_instruments);
      sKeys.put("layout/smkey_online_copy_prices_0", ru.sylarix.express.R.layout.smkey_online_copy_prices);
      sKeys.put("layout/smkey_online_faktorial_tools_0", ru.sylarix.express.R.layout.smkey_online_faktorial_tools);
      sKeys.put("layout/smkey_online_main_menu_0", ru.sylarix.express.R.layout.smkey_online_main_menu);
      sKeys.put("layout/smkey_online_visit_instruments_0", ru.sylarix.express.R.layout.smkey_online_visit_instruments);
      sKeys.put("layout/smkon_create_master_tag_layout_0", ru.sylarix.express.R.layout.smkon_create_master_tag_layout);
      sKeys.put("layout/smkon_create_pgc_0", ru.sylarix.express.R.layout.smkon_create_pgc);
      sKeys.put("layout/smkon_faktorial_pin_layout_0", ru.sylarix.express.R.layout.smkon_faktorial_pin_layout);
      sKeys.put("layout/smkon_faktorial_pin_restoration_layout_0", ru.sylarix.express.R.layout.smkon_faktorial_pin_restoration_layout);
      sKeys.put("layout/smkon_ul_conv_0", ru.sylarix.express.R.layout.smkon_ul_conv);
      sKeys.put("layout/tmd5s_fast_menu_0", ru.sylarix.express.R.layout.tmd5s_fast_menu);
    }
  }
}
