/*
 * Shows one child key editor at a time in a container, chosen from a spinner that lists the key
 * types of one key set. The set comes from argument C, the key namespace from D, and argument A
 * carries the bundled model of the shown key. cachedModels keeps one model per spinner position,
 * so switching types saves the outgoing child's model and hands the saved one to the new child.
 * setCurrentFragment is the one path that builds or reuses a child, fills its arguments and
 * notifies both listeners.
 */
package ru.sylarix.express.mvp.keys.keys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jrizani.jrspinner.JRSpinner;

import ru.sylarix.express.R;
import ru.sylarix.express.fragments.IOnBackCloseHexKB;
import ru.sylarix.express.fragments.common.CommonIkeyExpressFragment;
import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams;
import ru.sylarix.express.mvp.keys.keys.selector.MetaKeyModel;
import ru.sylarix.express.mvp.keys.util.CrcPreference;
import ru.sylarix.express.mvp.keys.util.LocalizedKeysArray;
import ru.sylarix.express.view.model.LastKeysUI;
import ru.sylarix.keys.Key;

public class MasterKeyFragment extends CommonIkeyExpressFragment implements IOnBackCloseHexKB, IMifareClassicAccessBitsEditableKey {
  /**
   * Values passed to SendableKeyListener: SENDABLE when the selected type resolves to a Key,
   * NOT_SENDABLE_DC when it does not.
   */
  public final static int SENDABLE = 1;
  public final static int NOT_SENDABLE_DC = 2;
  /**
   * Negative results of findSpinnerId; any valid position is zero or greater, so callers only test
   * for a negative value.
   */
  private static final int UNKNOWN_KEY_TYPE = -2;
  private static final int BAD_KEYS_MODEL_PROVIDED = -1;
  @BindView(R.id.kf_master_spinner)
  JRSpinner keyFragmentSelector;
  @BindView(R.id.kf_master_spinner_text_input_layout)
  View keyFragmentSelectorLayout;
  private LocalizedKeysArray keys;
  private SendableKeyListener sendableKeyListener;
  private KeyTypeListener keyTypeListener;
  private Bundle arguments;

  private LastKeysUI lastKeys = null;
  private int keySetId = 0;
  private String namespace = CrcPreference.DEFAULT_NAMESPACE;

  /**
   * Spinner position of the shown child, and also its index into cachedModels, whose length is the
   * size of the chosen set.
   */
  private int currentKeyFragmentIndex = 0;
  private IkeyExpressKeyFragment currentFragment;
  private IIKeyModel[] cachedModels;
  private boolean hkbUpdateRequired = false;

  @Override
  public boolean closedHexKB() {
    // The back press goes to the activity's hex keyboard only while a child and an activity exist;
    // otherwise false tells the caller nothing was closed.
    if (currentFragment != null && getIkeyActivity() != null) return getIkeyActivity().hexKeyboard.onBackPressed();
    else return false;
  }

  @Override
  public void setAccessBits(byte[] bits) {
    if (currentFragment != null && currentFragment instanceof IMifareClassicAccessBitsEditableKey) {
      ((IMifareClassicAccessBitsEditableKey) currentFragment).setAccessBits(bits);
    }
  }

  public MasterKeyFragment withLastKeys(LastKeysUI ui) {
    lastKeys = ui;
    return this;
  }

  public void setSendableKeyListener(SendableKeyListener sendableKeyListener) {
    this.sendableKeyListener = sendableKeyListener;
  }

  public void setKeyTypeListener(KeyTypeListener keyTypeListener) {
    this.keyTypeListener = keyTypeListener;
  }

  @Override
  public void onPause() {
    // Saves the child's current model and, when there is one, writes it and the namespace back
    // into the arguments so onCreateView can restore the same key and type.
    cachedModels[currentKeyFragmentIndex] = currentFragment.toKeysModel();

    if (cachedModels[currentKeyFragmentIndex] != null) {
      arguments.putBundle("A", cachedModels[currentKeyFragmentIndex].toBundle());
      arguments.putString("D", namespace);
    }

    super.onPause();
  }

  private boolean firstResumed = false;

  @Override
  public void onResume() {
    // The first resume follows onCreateView, which has already shown a child; later resumes
    // refresh the child at the saved index.
    if (firstResumed) {
      setCurrentFragment(currentKeyFragmentIndex);
    } else {
      firstResumed = true;
    }
    hkbUpdateRequired = true;
    super.onResume();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if (currentFragment != null) {
      if (hidden) {
        try {
          // Hiding saves the model to the cache and arguments as onPause does; any error is only
          // printed, so hiding still goes ahead.
          cachedModels[currentKeyFragmentIndex] = currentFragment.toKeysModel();

          currentFragment.onPause();


          if (cachedModels[currentKeyFragmentIndex] != null) {
            arguments.putBundle("A", cachedModels[currentKeyFragmentIndex].toBundle());

            arguments.putString("D", namespace);
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      } else {
        // The index is unchanged and a child exists, so setCurrentFragment reuses that child and
        // pushes the cached model into it.
        setCurrentFragment(currentKeyFragmentIndex);
        hkbUpdateRequired = true;
      }
    }
    super.onHiddenChanged(hidden);
  }

  public View getKeyViewByID(int id) {
    return currentFragment.getKeyViewByID(id);
  }

  /**
   * Ids 1 to 4 pick a device-specific list; any other id, including the default 0, gets the full
   * list.
   */
  private ArrayList<LocalizedKeysArray.KeyPOJO> keySetForId(int id) {
    switch (id) {
      case 1:
        return keys.getKeysIkey();
      case 2:
        return keys.getKeysTMD5S();
      case 3:
        return keys.getKeysSMKey();
      case 4:
        return keys.getKeysTMD5R();
    }
    return keys.getKeysAll();
  }

  private CrcPreference crcPreference = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.kf_master, container, false);
    ButterKnife.bind(this, v);
    crcPreference = new CrcPreference(requireContext());

    keys = new LocalizedKeysArray(requireContext());

    arguments = getArguments();

    if (arguments != null) {
      keySetId = arguments.getInt("C", 0);

      namespace = arguments.getString("D", CrcPreference.DEFAULT_NAMESPACE);
    }

    // One cache slot for each entry of the chosen set; spinner positions and findSpinnerId results
    // index into it.
    cachedModels = new IIKeyModel[keySetForId(keySetId).size()];


    // Restores the saved key: its type picks the start position and its model fills that slot, so
    // the first child opens with it.
    if (arguments != null && arguments.getBundle("A") != null) {
      KeysModel m = KeysModel.fromBundle(arguments.getBundle("A"));
      // If the stored model's type is missing or not in the set, this is negative and the stored
      // model is skipped.
      int foundIndex = findSpinnerId(m);
      if (foundIndex >= 0) {
        currentKeyFragmentIndex = foundIndex;
        cachedModels[currentKeyFragmentIndex] = m;
      }
    }

    keyFragmentSelector.setItems(keySetForId(keySetId).toArray(new LocalizedKeysArray.KeyPOJO[0]));
    keyFragmentSelector.setMultiple(false);
    keyFragmentSelector.setOnItemClickListener(this::setCurrentFragmentFromSpinner);
    keyFragmentSelector.setText(keySetForId(keySetId).get(currentKeyFragmentIndex).toString());

    setCurrentFragment(currentKeyFragmentIndex);

    return v;
  }

  private void setCurrentFragmentFromSpinner(int i) {
    setCurrentFragment(i);
  }

  public void setModel(final KeysModel model) {
    // An unknown type or a null model is ignored.
    final int i = findSpinnerId(model);
    if (i < 0) return;

    cachedModels[i] = model;

    keyFragmentSelector.setSelected(i);
    keyFragmentSelector.setText(keySetForId(keySetId).get(i).toString());

    setCurrentFragment(i);
  }

  /**
   * Builds or reuses the child for position i. If i is already shown and a child exists, that
   * child is kept and given the cached model. Otherwise the outgoing child's model goes into its
   * slot and a new child is created for entry i.
   */
  private void setCurrentFragment(final int i) {
    try {
      // Resolves the entry's database type to a Key; a null result makes the type not sendable
      // below.
      ru.sylarix.keys.Key key = ru.sylarix.keys.Key.keyForDatabaseId(keySetForId(keySetId).get(i).getDatabaseKeyType());
      IkeyExpressKeyFragment f;

      boolean add = true;

      if (currentFragment != null && currentKeyFragmentIndex != i) {
        cachedModels[currentKeyFragmentIndex] = currentFragment.toKeysModel();
      }

      if (currentKeyFragmentIndex == i && currentFragment != null) {
        f = currentFragment;
        add = false;
      } else {
        f = keySetForId(keySetId).get(i).newInstance();
        f.setCrcPreference(crcPreference);
      }

      // Keeps argument A in step with slot i and clears it when the slot is empty, so a later
      // recreate does not restore another type's key.
      if (cachedModels[i] != null) {
        arguments.putBundle("A", cachedModels[i].toBundle());
      } else {
        arguments.putBundle("A", null);
      }

      arguments.putString("D", namespace);

      // The child reads its key, namespace and key set as a MetaKeyModel bundle.
      f.setArguments(MetaKeyModel.Companion.createMetaKey(keySetForId(keySetId).get(i).getDatabaseKeyType(),
          new KeyViewParams((KeysModel) cachedModels[i], namespace, keySetId, false, true)).toBundle());

      // Set before the transaction commits, so the index already points at the new entry while
      // currentFragment may still be the old child.
      currentKeyFragmentIndex = i;

      if (sendableKeyListener != null) {
        if (key != null) {
          sendableKeyListener.sendableListener(SENDABLE);
        } else {
          sendableKeyListener.sendableListener(NOT_SENDABLE_DC);
        }
      }

      if (add) {
        final IkeyExpressKeyFragment finalF = f;
        // The new child becomes currentFragment only after the replace commits, and then gets the
        // editable flag stored here.
        getChildFragmentManager().beginTransaction().replace(R.id.kf_master_key_fragment_container, f).runOnCommit(() -> {
          finalF.setEditable(isEditable);
          currentFragment = finalF;
          // key may be null here, in which case the listener is not called.
          if (keyTypeListener != null && key != null && !key.equals(ru.sylarix.keys.Key.UnknownKey.INSTANCE))
            keyTypeListener.onKeyTypeSelected(key.getDeviceId());
        }).commit();
      } else {
        currentFragment.setEditable(isEditable);
        currentFragment.updateModel(cachedModels[i]);
        if (keyTypeListener != null && !key.equals(ru.sylarix.keys.Key.UnknownKey.INSTANCE)) keyTypeListener.onKeyTypeSelected(key.getDeviceId());
      }
    } catch (Exception e) {
      // An index outside the set fails at the first lookup, before any state changes; the error is
      // only logged.
      e("Unable to build new fragment at master key fragment: ", e);
    }
  }

  /**
   * This and the getters below forward to the shown child and need one to exist.
   */
  public int getPage() {
    return currentFragment.getPage();
  }

  public byte[] getCryptoKeyA() {
    return currentFragment.getCryptoKeyA();
  }

  public byte[] getCryptoKeyB() {
    return currentFragment.getCryptoKeyB();
  }

  public int getKeyTypeLength() {
    return currentFragment.getKeyTypeLength();
  }

  public int getKeyType() {
    return currentFragment.getKeyType();
  }

  public byte[] getKeyCode() {
    return currentFragment.getKeyCode();
  }

  public byte[] getKeyDump() {
    return currentFragment.getKeyDump();
  }

  public String getLocalizedKeyName() {
    return currentFragment.getLocalizedKeyName();
  }

  public IIKeyModel toKeysModel() {
    return currentFragment.toKeysModel();
  }


  public String getKeyComment() {
    return currentFragment.getKeyComment();
  }

  private boolean isEditable = true;

  /**
   * Reports the child's flag, or false before any child is shown, even though isEditable starts as
   * true.
   */
  public boolean isEditable() {
    if (currentFragment != null) {
      return currentFragment.isEditable();
    }
    return false;
  }

  public void setEditable(boolean b) {
    isEditable = b;
    if (currentFragment != null) {
      currentFragment.setEditable(b);
    }
  }

  private boolean isTypeSelectable = true;

  public boolean typeSelectable() {
    return isTypeSelectable;
  }

  /**
   * Before the view is bound this has no effect, and typeSelectable keeps its old value.
   */
  public void setTypeSelectable(boolean b) {
    if (keyFragmentSelector != null) {
      keyFragmentSelector.setEnabled(b);
      isTypeSelectable = b;
    }
  }

  public void setSpinnerVisibility(boolean visible) {
    keyFragmentSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
    keyFragmentSelectorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Works like setModel, but logs why a model was rejected and does not call setSelected on the
   * spinner.
   */
  public void setIIKeyModel(KeysModel model) {
    int modelID = findSpinnerId(model);

    if (modelID >= 0) {
      cachedModels[modelID] = model;
      keyFragmentSelector.setText(keySetForId(keySetId).get(modelID).toString());
      setCurrentFragment(modelID);
    } else {
      if (modelID == UNKNOWN_KEY_TYPE) {
        e("Unknown key type provided: " + model.keyType);
      } else {
        e("Bad key addressKeysView provided");
      }
    }
  }

  /**
   * Returns the first position whose database type equals the model's keyType. A null model or
   * keyType gives BAD_KEYS_MODEL_PROVIDED, and no match gives UNKNOWN_KEY_TYPE. For example, a
   * type held by the third entry gives 2.
   */
  private int findSpinnerId(KeysModel model) {
    if (model == null) return BAD_KEYS_MODEL_PROVIDED;

    if (model.keyType == null) return BAD_KEYS_MODEL_PROVIDED;

    for (int i = 0; i < keySetForId(keySetId).size(); i++) {
      if (keySetForId(keySetId).get(i).getDatabaseKeyType() == model.keyType) return i;
    }

    return UNKNOWN_KEY_TYPE;
  }

  public interface SendableKeyListener {
    void sendableListener(int dc);
  }

  public interface KeyTypeListener {
    void onKeyTypeSelected(int type);
  }

}
