/*
 * Wraps the view tree of the usb_tmd5_proto_duplicator layout and exposes its widgets as typed
 * final fields, so callers reach them without their own id lookups. Control runs one way: either
 * inflate overload turns the layout resource into views and passes the root to bind. bind looks up
 * each required child by id in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that id. When every lookup succeeds, bind passes all the views
 * to the private constructor, which only stores them, and getRoot hands back the outer
 * LinearLayout for display.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

/**
 * Implements ViewBinding so code that works with any binding can get the top-level view through
 * getRoot without knowing this concrete class.
 */
public final class UsbTmd5ProtoDuplicatorBinding implements ViewBinding {
    /**
     * The outer view of the layout, returned by getRoot; bind passes the same cast object as the
     * last field, usbTmd5ProtoRoot, so both refer to one instance.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field is assigned once in the constructor. Instances come only from bind, which
     * builds one only after every lookup returned a non-null view, so these fields never hold
     * null.
     */
    @NonNull
    public final RelativeLayout usbTmd5ProtoCyfralMetakomSettings;

    @NonNull
    public final View usbTmd5ProtoCyfralMetakomSettingsDivider;

    @NonNull
    public final AppCompatSpinner usbTmd5ProtoCyfralMetakomSettingsSpinner;

    @NonNull
    public final Button usbTmd5ProtoDuplicatorAddToDbButton;

    @NonNull
    public final Button usbTmd5ProtoDuplicatorApplyWriteSettings;

    @NonNull
    public final RelativeLayout usbTmd5ProtoDuplicatorEmmarinOptionsLayout;

    @NonNull
    public final RelativeLayout usbTmd5ProtoDuplicatorEmmarinPwdLayout;

    @NonNull
    public final TextInputLayout usbTmd5ProtoDuplicatorEmmarinPwdTil;

    /**
     * The declared type here must match the class named for this id in the layout, because the
     * lookup result is assigned to this type in bind.
     */
    @NonNull
    public final FixedHexInputEditText usbTmd5ProtoDuplicatorEmmarinPwdTv;

    @NonNull
    public final CheckBox usbTmd5ProtoDuplicatorFinalizationCheckbox;

    @NonNull
    public final FrameLayout usbTmd5ProtoDuplicatorMasterKeyContainer;

    @NonNull
    public final LinearLayout usbTmd5ProtoDuplicatorModeButtonsLayout;

    /**
     * The read, write and TM2004 read and write toggles are four independent ToggleButtons;
     * nothing in this class ties their checked states together, so any exclusive selection has to
     * be kept by the code that uses them.
     */
    @NonNull
    public final ToggleButton usbTmd5ProtoDuplicatorModeReadToggle;

    @NonNull
    public final LinearLayout usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout;

    @NonNull
    public final ToggleButton usbTmd5ProtoDuplicatorModeTm2004ReadToggle;

    @NonNull
    public final ToggleButton usbTmd5ProtoDuplicatorModeTm2004WriteToggle;

    @NonNull
    public final ToggleButton usbTmd5ProtoDuplicatorModeWriteToggle;

    @NonNull
    public final View usbTmd5ProtoDuplicatorOkwDivider;

    @NonNull
    public final AppCompatSpinner usbTmd5ProtoDuplicatorOkwSpinner;

    @NonNull
    public final Button usbTmd5ProtoDuplicatorResetEmmarinPwdButton;

    @NonNull
    public final Button usbTmd5ProtoDuplicatorSetEmmarinPwdButton;

    @NonNull
    public final LinearLayout usbTmd5ProtoDuplicatorWriteSettingsLayout;

    @NonNull
    public final LinearLayout usbTmd5ProtoMainUi;

    @NonNull
    public final RelativeLayout usbTmd5ProtoOnKeyWrittenLayout;

    /**
     * Unlike the other fields, this one is not found by id: bind takes it from the root view
     * itself, so it is the same object getRoot returns.
     */
    @NonNull
    public final LinearLayout usbTmd5ProtoRoot;

    /**
     * Private, so bind is the only way to get an instance. It does no checks of its own and relies
     * on bind to pass non-null views in the same order as the fields.
     */
    private UsbTmd5ProtoDuplicatorBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout usbTmd5ProtoCyfralMetakomSettings,
            @NonNull View usbTmd5ProtoCyfralMetakomSettingsDivider,
            @NonNull AppCompatSpinner usbTmd5ProtoCyfralMetakomSettingsSpinner,
            @NonNull Button usbTmd5ProtoDuplicatorAddToDbButton,
            @NonNull Button usbTmd5ProtoDuplicatorApplyWriteSettings,
            @NonNull RelativeLayout usbTmd5ProtoDuplicatorEmmarinOptionsLayout,
            @NonNull RelativeLayout usbTmd5ProtoDuplicatorEmmarinPwdLayout,
            @NonNull TextInputLayout usbTmd5ProtoDuplicatorEmmarinPwdTil,
            @NonNull FixedHexInputEditText usbTmd5ProtoDuplicatorEmmarinPwdTv,
            @NonNull CheckBox usbTmd5ProtoDuplicatorFinalizationCheckbox,
            @NonNull FrameLayout usbTmd5ProtoDuplicatorMasterKeyContainer,
            @NonNull LinearLayout usbTmd5ProtoDuplicatorModeButtonsLayout,
            @NonNull ToggleButton usbTmd5ProtoDuplicatorModeReadToggle,
            @NonNull LinearLayout usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout,
            @NonNull ToggleButton usbTmd5ProtoDuplicatorModeTm2004ReadToggle,
            @NonNull ToggleButton usbTmd5ProtoDuplicatorModeTm2004WriteToggle,
            @NonNull ToggleButton usbTmd5ProtoDuplicatorModeWriteToggle,
            @NonNull View usbTmd5ProtoDuplicatorOkwDivider,
            @NonNull AppCompatSpinner usbTmd5ProtoDuplicatorOkwSpinner,
            @NonNull Button usbTmd5ProtoDuplicatorResetEmmarinPwdButton,
            @NonNull Button usbTmd5ProtoDuplicatorSetEmmarinPwdButton,
            @NonNull LinearLayout usbTmd5ProtoDuplicatorWriteSettingsLayout,
            @NonNull LinearLayout usbTmd5ProtoMainUi,
            @NonNull RelativeLayout usbTmd5ProtoOnKeyWrittenLayout,
            @NonNull LinearLayout usbTmd5ProtoRoot) {
        // Only references are stored, so changes made through these fields act directly on the
        // live views in the inflated tree.
        this.rootView = rootView;
        this.usbTmd5ProtoCyfralMetakomSettings = usbTmd5ProtoCyfralMetakomSettings;
        this.usbTmd5ProtoCyfralMetakomSettingsDivider = usbTmd5ProtoCyfralMetakomSettingsDivider;
        this.usbTmd5ProtoCyfralMetakomSettingsSpinner = usbTmd5ProtoCyfralMetakomSettingsSpinner;
        this.usbTmd5ProtoDuplicatorAddToDbButton = usbTmd5ProtoDuplicatorAddToDbButton;
        this.usbTmd5ProtoDuplicatorApplyWriteSettings = usbTmd5ProtoDuplicatorApplyWriteSettings;
        this.usbTmd5ProtoDuplicatorEmmarinOptionsLayout = usbTmd5ProtoDuplicatorEmmarinOptionsLayout;
        this.usbTmd5ProtoDuplicatorEmmarinPwdLayout = usbTmd5ProtoDuplicatorEmmarinPwdLayout;
        this.usbTmd5ProtoDuplicatorEmmarinPwdTil = usbTmd5ProtoDuplicatorEmmarinPwdTil;
        this.usbTmd5ProtoDuplicatorEmmarinPwdTv = usbTmd5ProtoDuplicatorEmmarinPwdTv;
        this.usbTmd5ProtoDuplicatorFinalizationCheckbox = usbTmd5ProtoDuplicatorFinalizationCheckbox;
        this.usbTmd5ProtoDuplicatorMasterKeyContainer = usbTmd5ProtoDuplicatorMasterKeyContainer;
        this.usbTmd5ProtoDuplicatorModeButtonsLayout = usbTmd5ProtoDuplicatorModeButtonsLayout;
        this.usbTmd5ProtoDuplicatorModeReadToggle = usbTmd5ProtoDuplicatorModeReadToggle;
        this.usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout = usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout;
        this.usbTmd5ProtoDuplicatorModeTm2004ReadToggle = usbTmd5ProtoDuplicatorModeTm2004ReadToggle;
        this.usbTmd5ProtoDuplicatorModeTm2004WriteToggle = usbTmd5ProtoDuplicatorModeTm2004WriteToggle;
        this.usbTmd5ProtoDuplicatorModeWriteToggle = usbTmd5ProtoDuplicatorModeWriteToggle;
        this.usbTmd5ProtoDuplicatorOkwDivider = usbTmd5ProtoDuplicatorOkwDivider;
        this.usbTmd5ProtoDuplicatorOkwSpinner = usbTmd5ProtoDuplicatorOkwSpinner;
        this.usbTmd5ProtoDuplicatorResetEmmarinPwdButton = usbTmd5ProtoDuplicatorResetEmmarinPwdButton;
        this.usbTmd5ProtoDuplicatorSetEmmarinPwdButton = usbTmd5ProtoDuplicatorSetEmmarinPwdButton;
        this.usbTmd5ProtoDuplicatorWriteSettingsLayout = usbTmd5ProtoDuplicatorWriteSettingsLayout;
        this.usbTmd5ProtoMainUi = usbTmd5ProtoMainUi;
        this.usbTmd5ProtoOnKeyWrittenLayout = usbTmd5ProtoOnKeyWrittenLayout;
        this.usbTmd5ProtoRoot = usbTmd5ProtoRoot;
    }

    /**
     * Returns the LinearLayout that bind received, for the caller to set as an activity's content
     * or return from a fragment.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the root's layout_* attributes cannot be resolved into LayoutParams, so
     * the returned root carries none until something attaches it.
     */
    @NonNull
    public static UsbTmd5ProtoDuplicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing a parent lets LayoutParams from the layout be built for that parent type even when
     * attachToParent is false.
     */
    @NonNull
    public static UsbTmd5ProtoDuplicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. When it attaches, LayoutInflater returns the
        // parent rather than the layout root, and bind needs the layout root to find its children
        // and to cast it to LinearLayout.
        View root = inflater.inflate(R.layout.usb_tmd5_proto_duplicator, parent, false);
        // When attachToParent is true, parent must be non-null; a null parent makes the addView
        // call throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attachment, so a failed lookup throws while the root is
        // already a child of parent.
        return bind(root);
    }

    /**
     * rootView must be the top view of this layout. Children are found by id under it, and the
     * root itself is then cast to LinearLayout, so passing any other kind of view fails with a
     * ClassCastException after the lookups.
     */
    @NonNull
    public static UsbTmd5ProtoDuplicatorBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id of the
        // lookup that failed and can be named in the exception.
        int id;
        // Every lookup that finds nothing breaks out of this block. The only normal exit is the
        // return at its end, so code after the block runs only on failure.
        missingId: {
            // The lookup order decides which id is reported. If both this settings layout and the
            // main UI container are absent, the first failure here stops the search, so the
            // message names usb_tmd5_proto_cyfral_metakom_settings.
            id = R.id.usb_tmd5_proto_cyfral_metakom_settings;
            // findChildViewById is generic, so the cast to RelativeLayout happens at this
            // assignment. A view of another class with this id throws a ClassCastException here
            // instead of reaching the null check.
            RelativeLayout usbTmd5ProtoCyfralMetakomSettings = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoCyfralMetakomSettings == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_cyfral_metakom_settings_divider;
            View usbTmd5ProtoCyfralMetakomSettingsDivider = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoCyfralMetakomSettingsDivider == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_cyfral_metakom_settings_spinner;
            AppCompatSpinner usbTmd5ProtoCyfralMetakomSettingsSpinner = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoCyfralMetakomSettingsSpinner == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_add_to_db_button;
            Button usbTmd5ProtoDuplicatorAddToDbButton = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorAddToDbButton == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_apply_write_settings;
            Button usbTmd5ProtoDuplicatorApplyWriteSettings = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorApplyWriteSettings == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_emmarin_options_layout;
            RelativeLayout usbTmd5ProtoDuplicatorEmmarinOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorEmmarinOptionsLayout == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_emmarin_pwd_layout;
            RelativeLayout usbTmd5ProtoDuplicatorEmmarinPwdLayout = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorEmmarinPwdLayout == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_emmarin_pwd_til;
            TextInputLayout usbTmd5ProtoDuplicatorEmmarinPwdTil = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorEmmarinPwdTil == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_emmarin_pwd_tv;
            // Like the other lookups, this assigns through a cast, so the layout must declare this
            // id on a FixedHexInputEditText or a subclass of it.
            FixedHexInputEditText usbTmd5ProtoDuplicatorEmmarinPwdTv = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorEmmarinPwdTv == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_finalization_checkbox;
            CheckBox usbTmd5ProtoDuplicatorFinalizationCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorFinalizationCheckbox == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_master_key_container;
            FrameLayout usbTmd5ProtoDuplicatorMasterKeyContainer = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorMasterKeyContainer == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_mode_buttons_layout;
            LinearLayout usbTmd5ProtoDuplicatorModeButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorModeButtonsLayout == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_mode_read_toggle;
            ToggleButton usbTmd5ProtoDuplicatorModeReadToggle = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorModeReadToggle == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_mode_tm2004_buttons_layout;
            LinearLayout usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_mode_tm2004_read_toggle;
            ToggleButton usbTmd5ProtoDuplicatorModeTm2004ReadToggle = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorModeTm2004ReadToggle == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_mode_tm2004_write_toggle;
            ToggleButton usbTmd5ProtoDuplicatorModeTm2004WriteToggle = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorModeTm2004WriteToggle == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_mode_write_toggle;
            ToggleButton usbTmd5ProtoDuplicatorModeWriteToggle = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorModeWriteToggle == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_okw_divider;
            View usbTmd5ProtoDuplicatorOkwDivider = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorOkwDivider == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_okw_spinner;
            AppCompatSpinner usbTmd5ProtoDuplicatorOkwSpinner = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorOkwSpinner == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_reset_emmarin_pwd_button;
            Button usbTmd5ProtoDuplicatorResetEmmarinPwdButton = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorResetEmmarinPwdButton == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_set_emmarin_pwd_button;
            Button usbTmd5ProtoDuplicatorSetEmmarinPwdButton = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorSetEmmarinPwdButton == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_duplicator_write_settings_layout;
            LinearLayout usbTmd5ProtoDuplicatorWriteSettingsLayout = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoDuplicatorWriteSettingsLayout == null) {
                break missingId;
            }
            id = R.id.usb_tmd5_proto_main_ui;
            LinearLayout usbTmd5ProtoMainUi = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoMainUi == null) {
                break missingId;
            }
            // This is the last of twenty-four id lookups; passing this check means every required
            // child was found.
            id = R.id.usb_tmd5_proto_on_key_written_layout;
            RelativeLayout usbTmd5ProtoOnKeyWrittenLayout = ViewBindings.findChildViewById(rootView, id);
            if (usbTmd5ProtoOnKeyWrittenLayout == null) {
                break missingId;
            }
            // The root needs no lookup: it is the view passed in. The cast requires the layout's
            // top element to be a LinearLayout.
            LinearLayout usbTmd5ProtoRoot = (LinearLayout) rootView;

            // rootView is cast and passed twice, as the private root and as usbTmd5ProtoRoot,
            // which gives the constructor twenty-six views for twenty-six fields.
            return new UsbTmd5ProtoDuplicatorBinding((LinearLayout) rootView,
                    usbTmd5ProtoCyfralMetakomSettings, usbTmd5ProtoCyfralMetakomSettingsDivider,
                    usbTmd5ProtoCyfralMetakomSettingsSpinner, usbTmd5ProtoDuplicatorAddToDbButton,
                    usbTmd5ProtoDuplicatorApplyWriteSettings, usbTmd5ProtoDuplicatorEmmarinOptionsLayout,
                    usbTmd5ProtoDuplicatorEmmarinPwdLayout, usbTmd5ProtoDuplicatorEmmarinPwdTil,
                    usbTmd5ProtoDuplicatorEmmarinPwdTv, usbTmd5ProtoDuplicatorFinalizationCheckbox,
                    usbTmd5ProtoDuplicatorMasterKeyContainer, usbTmd5ProtoDuplicatorModeButtonsLayout,
                    usbTmd5ProtoDuplicatorModeReadToggle, usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout,
                    usbTmd5ProtoDuplicatorModeTm2004ReadToggle, usbTmd5ProtoDuplicatorModeTm2004WriteToggle,
                    usbTmd5ProtoDuplicatorModeWriteToggle, usbTmd5ProtoDuplicatorOkwDivider,
                    usbTmd5ProtoDuplicatorOkwSpinner, usbTmd5ProtoDuplicatorResetEmmarinPwdButton,
                    usbTmd5ProtoDuplicatorSetEmmarinPwdButton, usbTmd5ProtoDuplicatorWriteSettingsLayout,
                    usbTmd5ProtoMainUi, usbTmd5ProtoOnKeyWrittenLayout, usbTmd5ProtoRoot);
        }
        // Only reached through a break. getResourceName yields the full "package:type/entry" form,
        // for example "ru.sylarix.express:id/usb_tmd5_proto_main_ui" if the main UI container were
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object;
        // every field is either set or no binding exists.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
