package ru.sylarix.express.mvp.keys.keys;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.inject.Inject;

import net.talsaren.ikey.hkb.FixedHexInputEditText;
import net.talsaren.kab.utility.Hex;

import ru.sylarix.express.IkeyExpressActivity;
import ru.sylarix.express.IkeyExpressApplication;
import ru.sylarix.express.R;
import ru.sylarix.express.databinding.KfMifareClassicBinding;
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;
import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem;

/**
 * Editor of a Mifare Classic tag, one sector (0..15) at a time.
 *
 * A sector is kept as 65 bytes: blocks 0 to 3 (64 bytes, block 3 being the trailer: key A, access
 * bits, key B) and a flag byte, not zero when the sector is authentic (read from a tag). Sectors
 * not edited yet have no entry in {@link #sectors}; the subclass gives their defaults.
 */
public abstract class MifareClassicAbstractKeyFragment extends IkeyExpressKeyFragment
        implements IMifareClassicAccessBitsEditableKey {

    private static final int SECTORS = 16;
    private static final int SECTOR_SIZE = 65;
    private static final int BLOCK_SIZE = 16;
    private static final int KEY_SIZE = 6;
    private static final int ACCESS_BITS_SIZE = 4;

    protected final SparseArray<byte[]> sectors = new SparseArray<>(SECTORS);

    @Nullable
    private KfMifareClassicBinding binding;

    private int sectorId = 0;

    @Inject
    OptimalFontForDumpStringLiveData tSize;

    /**
     * Fills the sectors from the key's dump, or calls {@link #setInitialValues()} when it has none
     * that fits.
     */
    protected abstract void setDumpFromModel(@Nullable IIKeyModel model);

    /**
     * The 65 bytes of a sector not edited yet, sector 0 (zero) holding the manufacturer block.
     */
    protected abstract byte[] defaultSector(boolean zero);

    @Nullable
    protected KfMifareClassicBinding getBinding() {
        return binding;
    }

    protected int getSectorId() {
        return sectorId;
    }

    protected boolean isZeroSector() {
        return sectorId == 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IkeyExpressApplication.getUIComponent().inject(this);
        final KfMifareClassicBinding b = KfMifareClassicBinding.inflate(inflater, container, false);
        binding = b;
        onCreateViewRoutine(b.kfMifareKeycodeField, b.kfMifareCommentField, b.getRoot());

        final ArrayList<PageSpinnerItem> items = new ArrayList<>();
        final String sectorPattern = getString(R.string.kf_mifare_sector_pattern);
        for (int sector = 0; sector < SECTORS; sector++) {
            items.add(new PageSpinnerItem(MessageFormat.format(sectorPattern, sector), sector));
        }
        b.kfMifareSectorSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items));
        b.kfMifareSectorSpinner.setSelection(sectorId, false);
        b.kfMifareSectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSector(((PageSpinnerItem) parent.getItemAtPosition(position)).getPage());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        b.kfMifareSectorStart.setOnClickListener(v -> {
            if (sectorId > 0) b.kfMifareSectorSpinner.setSelection(sectorId - 1);
        });
        b.kfMifareSectorEnd.setOnClickListener(v -> {
            if (sectorId < SECTORS - 1) b.kfMifareSectorSpinner.setSelection(sectorId + 1);
        });
        updateSectorButtons();
        setBlockHints();

        for (FixedHexInputEditText input : inputs()) {
            input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        final IkeyExpressActivity activity = ikeyActivity();
        if (activity != null) {
            tSize.updateOptimal(activity);
            for (FixedHexInputEditText input : inputs()) {
                activity.getHexKeyboard().registerInput(input);
                input.setTextSize(tSize.getValue());
            }
        }
        return b.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final IkeyExpressActivity activity = ikeyActivity();
        if (binding != null && activity != null) {
            for (FixedHexInputEditText input : inputs()) activity.getHexKeyboard().unregisterInput(input);
        }
        binding = null;
    }

    @Override
    protected void updateModel() {
        super.updateModel();
        final KeysModel key = get_metaKeyModel().getParameters().getKey();
        if (binding != null && key != null && key.getCode() != null) {
            binding.kfMifareKeycodeField.setText(Hex.toHexString(key.getCode()));
        }
        setDumpFromModel(key);
    }

    /**
     * Drops all edits and shows sector 0 with its defaults.
     */
    protected void setInitialValues() {
        sectors.clear();
        sectorId = 0;
        if (binding != null) binding.kfMifareSectorSpinner.setSelection(0);
        updateSectorButtons();
        setBlockHints();
        setSectorValuesUI(defaultSector(true));
    }

    /**
     * Shows the 65 bytes of a sector in the fields.
     */
    protected void setSectorValuesUI(byte[] sector) {
        if (binding == null || sector.length < SECTOR_SIZE) return;
        binding.kfMifareDump0.setText(Hex.toHexString(copy(sector, 0, BLOCK_SIZE)));
        binding.kfMifareDump1.setText(Hex.toHexString(copy(sector, BLOCK_SIZE, BLOCK_SIZE)));
        binding.kfMifareDump2.setText(Hex.toHexString(copy(sector, 2 * BLOCK_SIZE, BLOCK_SIZE)));
        binding.kfMifareCkA.setText(Hex.toHexString(copy(sector, 3 * BLOCK_SIZE, KEY_SIZE)));
        binding.kfMifareAccessBits.setText(Hex.toHexString(copy(sector, 3 * BLOCK_SIZE + KEY_SIZE, ACCESS_BITS_SIZE)));
        binding.kfMifareCkB.setText(Hex.toHexString(copy(sector, 3 * BLOCK_SIZE + KEY_SIZE + ACCESS_BITS_SIZE, KEY_SIZE)));
        binding.kfMifareAuthenticSwitch.setChecked(sector[SECTOR_SIZE - 1] != 0);
    }

    /**
     * Keeps the fields as the sector's bytes; fields not fully entered leave the sector as it was.
     */
    protected void saveSectorValuesUI(int sector) {
        if (binding == null) return;
        final byte[][] parts = {
                inputToByteArray(binding.kfMifareDump0),
                inputToByteArray(binding.kfMifareDump1),
                inputToByteArray(binding.kfMifareDump2),
                inputToByteArray(binding.kfMifareCkA),
                inputToByteArray(binding.kfMifareAccessBits),
                inputToByteArray(binding.kfMifareCkB)
        };
        final int[] sizes = {BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE, KEY_SIZE, ACCESS_BITS_SIZE, KEY_SIZE};
        final byte[] result = new byte[SECTOR_SIZE];
        int offset = 0;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null || parts[i].length != sizes[i]) return;
            System.arraycopy(parts[i], 0, result, offset, sizes[i]);
            offset += sizes[i];
        }
        result[SECTOR_SIZE - 1] = (byte) (binding.kfMifareAuthenticSwitch.isChecked() ? 1 : 0);
        sectors.put(sector, result);
    }

    @Override
    public void setAccessBits(@NonNull byte[] bytes) {
        if (binding == null) return;
        // The user byte after the 3 access condition bytes is kept.
        final byte[] current = inputToByteArray(binding.kfMifareAccessBits);
        final byte[] bits = current != null && current.length == ACCESS_BITS_SIZE ? current : new byte[]{(byte) 0xFF, 0x07, (byte) 0x80, 0x69};
        System.arraycopy(bytes, 0, bits, 0, Math.min(bytes.length, ACCESS_BITS_SIZE));
        binding.kfMifareAccessBits.setText(Hex.toHexString(bits));
    }

    @Override
    public void setEditable(boolean editable) {
        if (binding != null) {
            for (FixedHexInputEditText input : inputs()) input.setEnabled(editable);
            binding.kfMifareAuthenticSwitch.setEnabled(editable);
        }
        super.setEditable(editable);
    }

    private void showSector(int sector) {
        if (sector == sectorId) return;
        saveSectorValuesUI(sectorId);
        sectorId = sector;
        updateSectorButtons();
        setBlockHints();
        final byte[] saved = sectors.get(sector);
        setSectorValuesUI(saved != null ? saved : defaultSector(sector == 0));
    }

    private void updateSectorButtons() {
        if (binding == null) return;
        binding.kfMifareSectorStart.setEnabled(isEditable() && sectorId > 0);
        binding.kfMifareSectorEnd.setEnabled(isEditable() && sectorId < SECTORS - 1);
    }

    private void setBlockHints() {
        if (binding == null) return;
        final String blockPattern = getString(R.string.kf_mifare_block_pattern);
        final int base = sectorId * 4;
        binding.kfMifareDump0Til.setHint(MessageFormat.format(blockPattern, base));
        binding.kfMifareDump1Til.setHint(MessageFormat.format(blockPattern, base + 1));
        binding.kfMifareDump2Til.setHint(MessageFormat.format(blockPattern, base + 2));
    }

    private FixedHexInputEditText[] inputs() {
        final KfMifareClassicBinding b = binding;
        if (b == null) return new FixedHexInputEditText[0];
        return new FixedHexInputEditText[]{
                b.kfMifareKeycodeField, b.kfMifareDump0, b.kfMifareDump1, b.kfMifareDump2,
                b.kfMifareCkA, b.kfMifareAccessBits, b.kfMifareCkB
        };
    }

    @Nullable
    private IkeyExpressActivity ikeyActivity() {
        final Activity activity = getActivity();
        return activity instanceof IkeyExpressActivity ? (IkeyExpressActivity) activity : null;
    }

    private static byte[] copy(byte[] source, int from, int length) {
        final byte[] result = new byte[length];
        System.arraycopy(source, from, result, 0, length);
        return result;
    }
}
