/*
 * Wraps the view tree of the ble_tmd5s_duplicator layout in one object whose final fields point
 * straight at its widgets, so callers reach them without their own findViewById calls. Control
 * enters through either inflate overload, which builds the tree and hands its root to bind, or
 * through bind directly when a tree already exists. bind resolves each required id under the root,
 * wraps three sub-trees in their own binding classes, and passes everything in order to the
 * private constructor. If any view is absent, bind throws a NullPointerException naming that id,
 * so a returned instance never holds a null field.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.ButtonCheckBox;

/**
 * The constructor is private, so instances come only from the static factories below. Every
 * reference is final, so a binding stays tied to the one tree it was bound to for its whole life.
 */
public final class BleTmd5sDuplicatorBinding implements ViewBinding {
    /**
     * Same object as bleTmd5sRoot. It is kept private and exposed through getRoot, which the
     * ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This field and the next start with bleTmd5 rather than bleTmd5s, matching their layout ids,
     * so a search for the bleTmd5s prefix alone will miss them.
     */
    @NonNull
    public final AppCompatCheckBox bleTmd5MfClassicWriteCurrentSector;

    @NonNull
    public final AppCompatCheckBox bleTmd5MfPlusWriteCurrentSector;

    @NonNull
    public final Button bleTmd5sDuplicatorAddToDbButton;

    @NonNull
    public final Button bleTmd5sDuplicatorApplyWriteParametersButton;

    /**
     * Not a view but the binding object built from the sub-tree found under
     * ble_tmd5s_duplicator_ck. Reach the widgets of that sub-tree through this object's own
     * fields.
     */
    @NonNull
    public final CryptoKeyLayoutBinding bleTmd5sDuplicatorCk;

    /**
     * Declared as a plain View, so only View methods such as setVisibility are available on it
     * without a cast.
     */
    @NonNull
    public final View bleTmd5sDuplicatorCyfralConvDivider;

    /**
     * Declared as a plain Spinner. No adapter or selection is set here, so it starts in whatever
     * state the layout gives it.
     */
    @NonNull
    public final Spinner bleTmd5sDuplicatorCyfralConvSpinner;

    @NonNull
    public final RelativeLayout bleTmd5sDuplicatorCyfralConvSpinnerLayout;

    /**
     * A FrameLayout that this class resolves and exposes. It holds no reference to anything placed
     * inside it.
     */
    @NonNull
    public final FrameLayout bleTmd5sDuplicatorDallasServerContainer;

    @NonNull
    public final AppCompatCheckBox bleTmd5sDuplicatorEmmarinFinalizationCheckbox;

    @NonNull
    public final RelativeLayout bleTmd5sDuplicatorEmmarinOptionsLayout;

    @NonNull
    public final AppCompatCheckBox bleTmd5sDuplicatorEmmarinPwdCheckbox;

    @NonNull
    public final RelativeLayout bleTmd5sDuplicatorEmmarinPwdLayout;

    /**
     * Its class comes from an outside package. The lookup casts to it, so the layout must declare
     * this class, or a subclass, for that id.
     */
    @NonNull
    public final FixedHexInputEditText bleTmd5sDuplicatorEmmarinPwdTv;

    /**
     * A custom view from the app's own view package, not a platform check box. Its behaviour is
     * defined in that class, not here.
     */
    @NonNull
    public final ButtonCheckBox bleTmd5sDuplicatorFinalizationCheckbox;

    @NonNull
    public final RelativeLayout bleTmd5sDuplicatorFinalizationLayout;

    /**
     * A second FrameLayout slot, resolved and exposed the same way as the server container above.
     */
    @NonNull
    public final FrameLayout bleTmd5sDuplicatorMasterKeyContainer;

    @NonNull
    public final View bleTmd5sDuplicatorMetakomConvDivider;

    @NonNull
    public final Spinner bleTmd5sDuplicatorMetakomConvSpinner;

    @NonNull
    public final RelativeLayout bleTmd5sDuplicatorMetakomConvSpinnerLayout;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorMetakomCyfralOptions;

    @NonNull
    public final AppCompatCheckBox bleTmd5sDuplicatorMetakomCyfralResistorCheck;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorMetakomCyfralRw15;

    @NonNull
    public final Spinner bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner;

    @NonNull
    public final View bleTmd5sDuplicatorMetakomCyfralTagDivider;

    @NonNull
    public final Spinner bleTmd5sDuplicatorMetakomCyfralTagSpinner;

    @NonNull
    public final Button bleTmd5sDuplicatorMfClassicMoreActions;

    /**
     * Another nested binding rather than a view. It is built from whatever sits under
     * ble_tmd5s_duplicator_mf_plus_id.
     */
    @NonNull
    public final BleTmd5sPlusWarningBinding bleTmd5sDuplicatorMfPlusId;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorMfPlusLayout;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorModeButtonsLayout;

    /**
     * Each ToggleButton keeps its own checked state. Nothing in this class links the read and
     * write toggles, so any exclusivity between them is left to the code using the binding.
     */
    @NonNull
    public final ToggleButton bleTmd5sDuplicatorModeReadMfPlusToggle;

    @NonNull
    public final ToggleButton bleTmd5sDuplicatorModeReadToggle;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorModeRwLayout;

    @NonNull
    public final ToggleButton bleTmd5sDuplicatorModeWriteMfPlusToggle;

    @NonNull
    public final ToggleButton bleTmd5sDuplicatorModeWriteToggle;

    @NonNull
    public final View bleTmd5sDuplicatorOkwDivider;

    /**
     * Declared as AppCompatSpinner, while the other spinners here use plain Spinner. The declared
     * type decides which methods callers see without a cast.
     */
    @NonNull
    public final AppCompatSpinner bleTmd5sDuplicatorOkwSpinner;

    @NonNull
    public final View bleTmd5sDuplicatorRww15SpeedDivider;

    /**
     * Despite the name, it is declared as a plain Button, not a ToggleButton, so this field offers
     * no checked state.
     */
    @NonNull
    public final Button bleTmd5sDuplicatorUlcCkReadToggle;

    /**
     * Same input class as the password field above, used here for a separate key entry.
     */
    @NonNull
    public final FixedHexInputEditText bleTmd5sDuplicatorUlcCryptokey;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorUlcLayout;

    @NonNull
    public final ToggleButton bleTmd5sDuplicatorUlcModeReadToggle;

    @NonNull
    public final LinearLayout bleTmd5sDuplicatorUlcModeRwLayout;

    @NonNull
    public final ToggleButton bleTmd5sDuplicatorUlcModeWriteToggle;

    @NonNull
    public final View bleTmd5sEmmarinDuplicatorDivider;

    /**
     * A LinearLayout inside the root. It is a distinct view from bleTmd5sRoot, which is the root
     * itself.
     */
    @NonNull
    public final LinearLayout bleTmd5sMainUi;

    @NonNull
    public final RelativeLayout bleTmd5sOnKeyWrittenLayout;

    /**
     * Holds the same object as the private rootView, so getRoot() and this field are
     * interchangeable.
     */
    @NonNull
    public final LinearLayout bleTmd5sRoot;

    @NonNull
    public final CardView card;

    /**
     * The third nested binding, built from the sub-tree under eltis_warning_layout.
     */
    @NonNull
    public final EltisWarningLayoutBinding eltisWarningLayout;

    /**
     * Takes one argument per field, in declaration order. bind passes them by position, so adding,
     * removing or reordering a field means changing this parameter list, the assignments and the
     * call in bind together. Otherwise arguments of the same type, such as the many LinearLayouts,
     * land in the wrong field without any compile error.
     */
    private BleTmd5sDuplicatorBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatCheckBox bleTmd5MfClassicWriteCurrentSector,
            @NonNull AppCompatCheckBox bleTmd5MfPlusWriteCurrentSector,
            @NonNull Button bleTmd5sDuplicatorAddToDbButton,
            @NonNull Button bleTmd5sDuplicatorApplyWriteParametersButton,
            @NonNull CryptoKeyLayoutBinding bleTmd5sDuplicatorCk,
            @NonNull View bleTmd5sDuplicatorCyfralConvDivider,
            @NonNull Spinner bleTmd5sDuplicatorCyfralConvSpinner,
            @NonNull RelativeLayout bleTmd5sDuplicatorCyfralConvSpinnerLayout,
            @NonNull FrameLayout bleTmd5sDuplicatorDallasServerContainer,
            @NonNull AppCompatCheckBox bleTmd5sDuplicatorEmmarinFinalizationCheckbox,
            @NonNull RelativeLayout bleTmd5sDuplicatorEmmarinOptionsLayout,
            @NonNull AppCompatCheckBox bleTmd5sDuplicatorEmmarinPwdCheckbox,
            @NonNull RelativeLayout bleTmd5sDuplicatorEmmarinPwdLayout,
            @NonNull FixedHexInputEditText bleTmd5sDuplicatorEmmarinPwdTv,
            @NonNull ButtonCheckBox bleTmd5sDuplicatorFinalizationCheckbox,
            @NonNull RelativeLayout bleTmd5sDuplicatorFinalizationLayout,
            @NonNull FrameLayout bleTmd5sDuplicatorMasterKeyContainer,
            @NonNull View bleTmd5sDuplicatorMetakomConvDivider,
            @NonNull Spinner bleTmd5sDuplicatorMetakomConvSpinner,
            @NonNull RelativeLayout bleTmd5sDuplicatorMetakomConvSpinnerLayout,
            @NonNull LinearLayout bleTmd5sDuplicatorMetakomCyfralOptions,
            @NonNull AppCompatCheckBox bleTmd5sDuplicatorMetakomCyfralResistorCheck,
            @NonNull LinearLayout bleTmd5sDuplicatorMetakomCyfralRw15,
            @NonNull Spinner bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner,
            @NonNull View bleTmd5sDuplicatorMetakomCyfralTagDivider,
            @NonNull Spinner bleTmd5sDuplicatorMetakomCyfralTagSpinner,
            @NonNull Button bleTmd5sDuplicatorMfClassicMoreActions,
            @NonNull BleTmd5sPlusWarningBinding bleTmd5sDuplicatorMfPlusId,
            @NonNull LinearLayout bleTmd5sDuplicatorMfPlusLayout,
            @NonNull LinearLayout bleTmd5sDuplicatorModeButtonsLayout,
            @NonNull ToggleButton bleTmd5sDuplicatorModeReadMfPlusToggle,
            @NonNull ToggleButton bleTmd5sDuplicatorModeReadToggle,
            @NonNull LinearLayout bleTmd5sDuplicatorModeRwLayout,
            @NonNull ToggleButton bleTmd5sDuplicatorModeWriteMfPlusToggle,
            @NonNull ToggleButton bleTmd5sDuplicatorModeWriteToggle,
            @NonNull View bleTmd5sDuplicatorOkwDivider,
            @NonNull AppCompatSpinner bleTmd5sDuplicatorOkwSpinner,
            @NonNull View bleTmd5sDuplicatorRww15SpeedDivider,
            @NonNull Button bleTmd5sDuplicatorUlcCkReadToggle,
            @NonNull FixedHexInputEditText bleTmd5sDuplicatorUlcCryptokey,
            @NonNull LinearLayout bleTmd5sDuplicatorUlcLayout,
            @NonNull ToggleButton bleTmd5sDuplicatorUlcModeReadToggle,
            @NonNull LinearLayout bleTmd5sDuplicatorUlcModeRwLayout,
            @NonNull ToggleButton bleTmd5sDuplicatorUlcModeWriteToggle,
            @NonNull View bleTmd5sEmmarinDuplicatorDivider,
            @NonNull LinearLayout bleTmd5sMainUi,
            @NonNull RelativeLayout bleTmd5sOnKeyWrittenLayout, @NonNull LinearLayout bleTmd5sRoot,
            @NonNull CardView card, @NonNull EltisWarningLayoutBinding eltisWarningLayout) {
        // Only stores references. No view is changed, listened to or copied here.
        this.rootView = rootView;
        this.bleTmd5MfClassicWriteCurrentSector = bleTmd5MfClassicWriteCurrentSector;
        this.bleTmd5MfPlusWriteCurrentSector = bleTmd5MfPlusWriteCurrentSector;
        this.bleTmd5sDuplicatorAddToDbButton = bleTmd5sDuplicatorAddToDbButton;
        this.bleTmd5sDuplicatorApplyWriteParametersButton = bleTmd5sDuplicatorApplyWriteParametersButton;
        this.bleTmd5sDuplicatorCk = bleTmd5sDuplicatorCk;
        this.bleTmd5sDuplicatorCyfralConvDivider = bleTmd5sDuplicatorCyfralConvDivider;
        this.bleTmd5sDuplicatorCyfralConvSpinner = bleTmd5sDuplicatorCyfralConvSpinner;
        this.bleTmd5sDuplicatorCyfralConvSpinnerLayout = bleTmd5sDuplicatorCyfralConvSpinnerLayout;
        this.bleTmd5sDuplicatorDallasServerContainer = bleTmd5sDuplicatorDallasServerContainer;
        this.bleTmd5sDuplicatorEmmarinFinalizationCheckbox = bleTmd5sDuplicatorEmmarinFinalizationCheckbox;
        this.bleTmd5sDuplicatorEmmarinOptionsLayout = bleTmd5sDuplicatorEmmarinOptionsLayout;
        this.bleTmd5sDuplicatorEmmarinPwdCheckbox = bleTmd5sDuplicatorEmmarinPwdCheckbox;
        this.bleTmd5sDuplicatorEmmarinPwdLayout = bleTmd5sDuplicatorEmmarinPwdLayout;
        this.bleTmd5sDuplicatorEmmarinPwdTv = bleTmd5sDuplicatorEmmarinPwdTv;
        this.bleTmd5sDuplicatorFinalizationCheckbox = bleTmd5sDuplicatorFinalizationCheckbox;
        this.bleTmd5sDuplicatorFinalizationLayout = bleTmd5sDuplicatorFinalizationLayout;
        this.bleTmd5sDuplicatorMasterKeyContainer = bleTmd5sDuplicatorMasterKeyContainer;
        this.bleTmd5sDuplicatorMetakomConvDivider = bleTmd5sDuplicatorMetakomConvDivider;
        this.bleTmd5sDuplicatorMetakomConvSpinner = bleTmd5sDuplicatorMetakomConvSpinner;
        this.bleTmd5sDuplicatorMetakomConvSpinnerLayout = bleTmd5sDuplicatorMetakomConvSpinnerLayout;
        this.bleTmd5sDuplicatorMetakomCyfralOptions = bleTmd5sDuplicatorMetakomCyfralOptions;
        this.bleTmd5sDuplicatorMetakomCyfralResistorCheck = bleTmd5sDuplicatorMetakomCyfralResistorCheck;
        this.bleTmd5sDuplicatorMetakomCyfralRw15 = bleTmd5sDuplicatorMetakomCyfralRw15;
        this.bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner = bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner;
        this.bleTmd5sDuplicatorMetakomCyfralTagDivider = bleTmd5sDuplicatorMetakomCyfralTagDivider;
        this.bleTmd5sDuplicatorMetakomCyfralTagSpinner = bleTmd5sDuplicatorMetakomCyfralTagSpinner;
        this.bleTmd5sDuplicatorMfClassicMoreActions = bleTmd5sDuplicatorMfClassicMoreActions;
        this.bleTmd5sDuplicatorMfPlusId = bleTmd5sDuplicatorMfPlusId;
        this.bleTmd5sDuplicatorMfPlusLayout = bleTmd5sDuplicatorMfPlusLayout;
        this.bleTmd5sDuplicatorModeButtonsLayout = bleTmd5sDuplicatorModeButtonsLayout;
        this.bleTmd5sDuplicatorModeReadMfPlusToggle = bleTmd5sDuplicatorModeReadMfPlusToggle;
        this.bleTmd5sDuplicatorModeReadToggle = bleTmd5sDuplicatorModeReadToggle;
        this.bleTmd5sDuplicatorModeRwLayout = bleTmd5sDuplicatorModeRwLayout;
        this.bleTmd5sDuplicatorModeWriteMfPlusToggle = bleTmd5sDuplicatorModeWriteMfPlusToggle;
        this.bleTmd5sDuplicatorModeWriteToggle = bleTmd5sDuplicatorModeWriteToggle;
        this.bleTmd5sDuplicatorOkwDivider = bleTmd5sDuplicatorOkwDivider;
        this.bleTmd5sDuplicatorOkwSpinner = bleTmd5sDuplicatorOkwSpinner;
        this.bleTmd5sDuplicatorRww15SpeedDivider = bleTmd5sDuplicatorRww15SpeedDivider;
        this.bleTmd5sDuplicatorUlcCkReadToggle = bleTmd5sDuplicatorUlcCkReadToggle;
        this.bleTmd5sDuplicatorUlcCryptokey = bleTmd5sDuplicatorUlcCryptokey;
        this.bleTmd5sDuplicatorUlcLayout = bleTmd5sDuplicatorUlcLayout;
        this.bleTmd5sDuplicatorUlcModeReadToggle = bleTmd5sDuplicatorUlcModeReadToggle;
        this.bleTmd5sDuplicatorUlcModeRwLayout = bleTmd5sDuplicatorUlcModeRwLayout;
        this.bleTmd5sDuplicatorUlcModeWriteToggle = bleTmd5sDuplicatorUlcModeWriteToggle;
        this.bleTmd5sEmmarinDuplicatorDivider = bleTmd5sEmmarinDuplicatorDivider;
        this.bleTmd5sMainUi = bleTmd5sMainUi;
        this.bleTmd5sOnKeyWrittenLayout = bleTmd5sOnKeyWrittenLayout;
        this.bleTmd5sRoot = bleTmd5sRoot;
        this.card = card;
        this.eltisWarningLayout = eltisWarningLayout;
    }

    /**
     * Narrows the interface's View return type to LinearLayout, so callers can use layout methods
     * on the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BleTmd5sDuplicatorBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent. The standard LayoutInflater then cannot
        // apply the root element's layout_ attributes against a container, so the root gets
        // default layout parameters when it is later added somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is used only to create layout parameters for the root. Attaching happens
     * separately, so bind always receives the layout's own root rather than the parent.
     */
    @NonNull
    public static BleTmd5sDuplicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing true here would make LayoutInflater return the parent instead of the layout
        // root, and the cast and lookups in bind would then run on the wrong view.
        View root = inflater.inflate(R.layout.ble_tmd5s_duplicator, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true, because addView
        // is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching. If an id is missing, bind throws while the inflated tree
        // is already inside the parent.
        return bind(root);
    }

    /**
     * Resolves each required view under rootView and returns a new binding on every call, with
     * nothing cached, so binding the same tree twice gives two objects sharing the same views.
     * rootView must be the layout's root LinearLayout, not a parent of it, because lookups search
     * only its descendants and it is cast to LinearLayout.
     */
    @NonNull
    public static BleTmd5sDuplicatorBinding bind(@NonNull View rootView) {
        // Each lookup leaves the block on the first missing view so its id can be reported below.
        int id;
        // A labelled block, not a loop. break missingId jumps to the error path after the block,
        // and the only normal exit is the return at the block's end.
        missingId: {
            // id is set before each lookup and not changed by it, so after a break it still holds
            // the id that failed. For example, if the apply button is missing, id equals
            // R.id.ble_tmd5s_duplicator_apply_write_parameters_button when control reaches the
            // throw. Setting id after the lookup would report the previous view instead.
            id = R.id.ble_tmd5_mf_classic_write_current_sector;
            // findChildViewById is generic, so the result is cast to AppCompatCheckBox on
            // assignment. If the layout had a different widget class under this id, this line
            // would throw ClassCastException rather than the missing-view error. The search covers
            // only the children of rootView and their descendants.
            AppCompatCheckBox bleTmd5MfClassicWriteCurrentSector = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5MfClassicWriteCurrentSector == null) {
                break missingId;
            }

            id = R.id.ble_tmd5_mf_plus_write_current_sector;
            AppCompatCheckBox bleTmd5MfPlusWriteCurrentSector = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5MfPlusWriteCurrentSector == null) {
                break missingId;
            }

            // Lookups run in field order and the first failure ends binding. If several views are
            // absent, only the earliest one in this sequence is reported.
            id = R.id.ble_tmd5s_duplicator_add_to_db_button;
            Button bleTmd5sDuplicatorAddToDbButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorAddToDbButton == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_apply_write_parameters_button;
            Button bleTmd5sDuplicatorApplyWriteParametersButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorApplyWriteParametersButton == null) {
                break missingId;
            }

            // Fetched as a plain View because it is not used as a widget; it becomes the root of a
            // nested binding on the next lines.
            id = R.id.ble_tmd5s_duplicator_ck;
            View bleTmd5sDuplicatorCk = ViewBindings.findChildViewById(rootView, id);
            // This null check must come before the nested bind, which takes a non-null root.
            if (bleTmd5sDuplicatorCk == null) {
                break missingId;
            }
            // Nothing here catches an exception from the nested bind, so a failure inside it
            // leaves this method unchanged and no binding is returned.
            CryptoKeyLayoutBinding binding_bleTmd5sDuplicatorCk = CryptoKeyLayoutBinding.bind(bleTmd5sDuplicatorCk);

            // A divider needs only View methods, so the lookup result is kept untyped.
            id = R.id.ble_tmd5s_duplicator_cyfral_conv_divider;
            View bleTmd5sDuplicatorCyfralConvDivider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorCyfralConvDivider == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_cyfral_conv_spinner;
            Spinner bleTmd5sDuplicatorCyfralConvSpinner = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorCyfralConvSpinner == null) {
                break missingId;
            }

            // The spinner and this RelativeLayout are looked up separately. Each must exist under
            // its own id, even though callers may use only one of them.
            id = R.id.ble_tmd5s_duplicator_cyfral_conv_spinner_layout;
            RelativeLayout bleTmd5sDuplicatorCyfralConvSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorCyfralConvSpinnerLayout == null) {
                break missingId;
            }

            // Like the other lookups, this succeeds whether or not the FrameLayout has children.
            // Only the presence of the id is checked.
            id = R.id.ble_tmd5s_duplicator_dallas_server_container;
            FrameLayout bleTmd5sDuplicatorDallasServerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorDallasServerContainer == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_emmarin_finalization_checkbox;
            AppCompatCheckBox bleTmd5sDuplicatorEmmarinFinalizationCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorEmmarinFinalizationCheckbox == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_emmarin_options_layout;
            RelativeLayout bleTmd5sDuplicatorEmmarinOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorEmmarinOptionsLayout == null) {
                break missingId;
            }

            // The password check box and the password input below are both required. A layout
            // variant without the password row fails at the first of them in this order.
            id = R.id.ble_tmd5s_duplicator_emmarin_pwd_checkbox;
            AppCompatCheckBox bleTmd5sDuplicatorEmmarinPwdCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorEmmarinPwdCheckbox == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_emmarin_pwd_layout;
            RelativeLayout bleTmd5sDuplicatorEmmarinPwdLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorEmmarinPwdLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_emmarin_pwd_tv;
            FixedHexInputEditText bleTmd5sDuplicatorEmmarinPwdTv = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorEmmarinPwdTv == null) {
                break missingId;
            }

            // The cast is to the app's own ButtonCheckBox class. A layout that declares a platform
            // CheckBox for this id would throw ClassCastException here.
            id = R.id.ble_tmd5s_duplicator_finalization_checkbox;
            ButtonCheckBox bleTmd5sDuplicatorFinalizationCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorFinalizationCheckbox == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_finalization_layout;
            RelativeLayout bleTmd5sDuplicatorFinalizationLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorFinalizationLayout == null) {
                break missingId;
            }

            // The second FrameLayout lookup follows the same rule: the id must be present, but its
            // contents are not examined.
            id = R.id.ble_tmd5s_duplicator_master_key_container;
            FrameLayout bleTmd5sDuplicatorMasterKeyContainer = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMasterKeyContainer == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_conv_divider;
            View bleTmd5sDuplicatorMetakomConvDivider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomConvDivider == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_conv_spinner;
            Spinner bleTmd5sDuplicatorMetakomConvSpinner = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomConvSpinner == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_conv_spinner_layout;
            RelativeLayout bleTmd5sDuplicatorMetakomConvSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomConvSpinnerLayout == null) {
                break missingId;
            }

            // The options group and the controls inside it are looked up independently from
            // rootView, not through this LinearLayout. Moving a child elsewhere in the tree does
            // not break binding as long as its id remains.
            id = R.id.ble_tmd5s_duplicator_metakom_cyfral_options;
            LinearLayout bleTmd5sDuplicatorMetakomCyfralOptions = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomCyfralOptions == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_cyfral_resistor_check;
            AppCompatCheckBox bleTmd5sDuplicatorMetakomCyfralResistorCheck = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomCyfralResistorCheck == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_cyfral_rw15;
            LinearLayout bleTmd5sDuplicatorMetakomCyfralRw15 = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomCyfralRw15 == null) {
                break missingId;
            }

            // Looked up from rootView like every other view, even though its name suggests it sits
            // inside the rw15 group resolved just above.
            id = R.id.ble_tmd5s_duplicator_metakom_cyfral_rw15_speed_spinner;
            Spinner bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_cyfral_tag_divider;
            View bleTmd5sDuplicatorMetakomCyfralTagDivider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomCyfralTagDivider == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_metakom_cyfral_tag_spinner;
            Spinner bleTmd5sDuplicatorMetakomCyfralTagSpinner = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMetakomCyfralTagSpinner == null) {
                break missingId;
            }

            // Declared as Button, so a MaterialButton or any other Button subclass in the layout
            // also passes the cast.
            id = R.id.ble_tmd5s_duplicator_mf_classic_more_actions;
            Button bleTmd5sDuplicatorMfClassicMoreActions = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMfClassicMoreActions == null) {
                break missingId;
            }

            // The second sub-tree wrapped in a nested binding. It is checked for null before it is
            // wrapped, for the same reason as the ck sub-tree.
            id = R.id.ble_tmd5s_duplicator_mf_plus_id;
            View bleTmd5sDuplicatorMfPlusId = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMfPlusId == null) {
                break missingId;
            }
            // Built right after its null check, so a failure in this nested bind happens before
            // any later lookup runs.
            BleTmd5sPlusWarningBinding binding_bleTmd5sDuplicatorMfPlusId = BleTmd5sPlusWarningBinding.bind(bleTmd5sDuplicatorMfPlusId);

            id = R.id.ble_tmd5s_duplicator_mf_plus_layout;
            LinearLayout bleTmd5sDuplicatorMfPlusLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorMfPlusLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_mode_buttons_layout;
            LinearLayout bleTmd5sDuplicatorModeButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorModeButtonsLayout == null) {
                break missingId;
            }

            // The toggle lookups follow one another in alphabetical order of their ids, not in
            // on-screen order. This decides which missing toggle gets reported first.
            id = R.id.ble_tmd5s_duplicator_mode_read_mf_plus_toggle;
            ToggleButton bleTmd5sDuplicatorModeReadMfPlusToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorModeReadMfPlusToggle == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_mode_read_toggle;
            ToggleButton bleTmd5sDuplicatorModeReadToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorModeReadToggle == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_mode_rw_layout;
            LinearLayout bleTmd5sDuplicatorModeRwLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorModeRwLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_mode_write_mf_plus_toggle;
            ToggleButton bleTmd5sDuplicatorModeWriteMfPlusToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorModeWriteMfPlusToggle == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_mode_write_toggle;
            ToggleButton bleTmd5sDuplicatorModeWriteToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorModeWriteToggle == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_okw_divider;
            View bleTmd5sDuplicatorOkwDivider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorOkwDivider == null) {
                break missingId;
            }

            // Cast to AppCompatSpinner. A plain platform Spinner declared in the layout under this
            // id would fail here.
            id = R.id.ble_tmd5s_duplicator_okw_spinner;
            AppCompatSpinner bleTmd5sDuplicatorOkwSpinner = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorOkwSpinner == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_rww15_speed_divider;
            View bleTmd5sDuplicatorRww15SpeedDivider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorRww15SpeedDivider == null) {
                break missingId;
            }

            // Cast to Button. A ToggleButton in the layout also passes, but this field exposes
            // only Button methods.
            id = R.id.ble_tmd5s_duplicator_ulc_ck_read_toggle;
            Button bleTmd5sDuplicatorUlcCkReadToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorUlcCkReadToggle == null) {
                break missingId;
            }

            // The second FixedHexInputEditText lookup. The same class requirement applies as for
            // the password field.
            id = R.id.ble_tmd5s_duplicator_ulc_cryptokey;
            FixedHexInputEditText bleTmd5sDuplicatorUlcCryptokey = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorUlcCryptokey == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_ulc_layout;
            LinearLayout bleTmd5sDuplicatorUlcLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorUlcLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_ulc_mode_read_toggle;
            ToggleButton bleTmd5sDuplicatorUlcModeReadToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorUlcModeReadToggle == null) {
                break missingId;
            }

            // The read/write group for this section is a separate LinearLayout from the one
            // resolved at ble_tmd5s_duplicator_mode_rw_layout. Both must be present.
            id = R.id.ble_tmd5s_duplicator_ulc_mode_rw_layout;
            LinearLayout bleTmd5sDuplicatorUlcModeRwLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorUlcModeRwLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_duplicator_ulc_mode_write_toggle;
            ToggleButton bleTmd5sDuplicatorUlcModeWriteToggle = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sDuplicatorUlcModeWriteToggle == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_emmarin_duplicator_divider;
            View bleTmd5sEmmarinDuplicatorDivider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sEmmarinDuplicatorDivider == null) {
                break missingId;
            }

            // This inner LinearLayout is found by id under the root. It must not be confused with
            // the root itself, which is handled a few lines below.
            id = R.id.ble_tmd5s_main_ui;
            LinearLayout bleTmd5sMainUi = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMainUi == null) {
                break missingId;
            }

            // This is the last lookup before the root cast. If it fails, the error names
            // ble_tmd5s_on_key_written_layout.
            id = R.id.ble_tmd5s_on_key_written_layout;
            RelativeLayout bleTmd5sOnKeyWrittenLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sOnKeyWrittenLayout == null) {
                break missingId;
            }

            // findChildViewById never matches the view it starts from, so the root is taken by
            // casting rather than by lookup. If the root is not a LinearLayout, a
            // ClassCastException is thrown here after all earlier lookups have succeeded. id is
            // not updated on this line because no break can follow it.
            LinearLayout bleTmd5sRoot = (LinearLayout) rootView;

            // card is looked up after the root cast, so a root of the wrong type fails before this
            // lookup runs.
            id = R.id.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            // The third sub-tree, fetched as a plain View for wrapping in its own binding.
            id = R.id.eltis_warning_layout;
            View eltisWarningLayout = ViewBindings.findChildViewById(rootView, id);
            if (eltisWarningLayout == null) {
                break missingId;
            }
            // This is the last step that can fail. Once it returns, every value needed by the
            // constructor is non-null.
            EltisWarningLayoutBinding binding_eltisWarningLayout = EltisWarningLayoutBinding.bind(eltisWarningLayout);

            // Reached only when every lookup has succeeded. The rootView cast is repeated for the
            // private field, so rootView and bleTmd5sRoot refer to the same object. The arguments
            // are positional and must follow the constructor's parameter order exactly.
            return new BleTmd5sDuplicatorBinding((LinearLayout) rootView, bleTmd5MfClassicWriteCurrentSector, bleTmd5MfPlusWriteCurrentSector, bleTmd5sDuplicatorAddToDbButton, bleTmd5sDuplicatorApplyWriteParametersButton, binding_bleTmd5sDuplicatorCk, bleTmd5sDuplicatorCyfralConvDivider, bleTmd5sDuplicatorCyfralConvSpinner, bleTmd5sDuplicatorCyfralConvSpinnerLayout, bleTmd5sDuplicatorDallasServerContainer, bleTmd5sDuplicatorEmmarinFinalizationCheckbox, bleTmd5sDuplicatorEmmarinOptionsLayout, bleTmd5sDuplicatorEmmarinPwdCheckbox, bleTmd5sDuplicatorEmmarinPwdLayout, bleTmd5sDuplicatorEmmarinPwdTv, bleTmd5sDuplicatorFinalizationCheckbox, bleTmd5sDuplicatorFinalizationLayout, bleTmd5sDuplicatorMasterKeyContainer, bleTmd5sDuplicatorMetakomConvDivider, bleTmd5sDuplicatorMetakomConvSpinner, bleTmd5sDuplicatorMetakomConvSpinnerLayout, bleTmd5sDuplicatorMetakomCyfralOptions, bleTmd5sDuplicatorMetakomCyfralResistorCheck, bleTmd5sDuplicatorMetakomCyfralRw15, bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner, bleTmd5sDuplicatorMetakomCyfralTagDivider, bleTmd5sDuplicatorMetakomCyfralTagSpinner, bleTmd5sDuplicatorMfClassicMoreActions, binding_bleTmd5sDuplicatorMfPlusId, bleTmd5sDuplicatorMfPlusLayout, bleTmd5sDuplicatorModeButtonsLayout, bleTmd5sDuplicatorModeReadMfPlusToggle, bleTmd5sDuplicatorModeReadToggle, bleTmd5sDuplicatorModeRwLayout, bleTmd5sDuplicatorModeWriteMfPlusToggle, bleTmd5sDuplicatorModeWriteToggle, bleTmd5sDuplicatorOkwDivider, bleTmd5sDuplicatorOkwSpinner, bleTmd5sDuplicatorRww15SpeedDivider, bleTmd5sDuplicatorUlcCkReadToggle, bleTmd5sDuplicatorUlcCryptokey, bleTmd5sDuplicatorUlcLayout, bleTmd5sDuplicatorUlcModeReadToggle, bleTmd5sDuplicatorUlcModeRwLayout, bleTmd5sDuplicatorUlcModeWriteToggle, bleTmd5sEmmarinDuplicatorDivider, bleTmd5sMainUi, bleTmd5sOnKeyWrittenLayout, bleTmd5sRoot, card, binding_eltisWarningLayout);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message. It throws Resources.NotFoundException for an unknown id, but every value
        // assigned to id here comes from R.id.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying the resource name, so a mismatch between
        // layout and binding shows up as a crash at bind time rather than as a later access
        // through a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
