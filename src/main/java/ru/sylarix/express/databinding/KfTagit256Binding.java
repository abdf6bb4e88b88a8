/*
 * Binds the views of the kf_tagit_256 layout to typed fields: a comment field, a keycode hex
 * field, and twelve numbered rows, each with a hex field, a TextInputLayout and a CheckBox.
 * inflate turns the layout resource into a view tree and hands its root to bind. bind looks up all
 * 38 child views by id in a fixed order and only then calls the private constructor. If any lookup
 * returns null, bind stops at that id and throws, so an instance exists only when every field has
 * been found. The instance keeps no other state; callers read the public final fields and getRoot.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Holds references only: every field is final and set once by the constructor, which only bind
 * calls.
 */
public final class KfTagit256Binding implements ViewBinding {
   /**
    * The layout's root, kept private and typed as LinearLayout because bind casts the root it is
    * given to that class; a layout with another root type would make that cast fail.
    */
   @NonNull
   private final LinearLayout rootView;

   /**
    * Found by kf_tagit_256_comment_field; like every public field here, it is non-null once an
    * instance exists, because bind rejects a missing view before construction.
    */
   @NonNull
   public final NoRedLineTextInputEditText kfTagit256CommentField;

   /**
    * Dump fields are numbered 0 to 11, and each number N has a matching DumpNTil layout and
    * DumpLockN checkbox, so the three fields sharing a number form one row.
    */
   @NonNull
   public final FixedHexInputEditText kfTagit256Dump0;

   @NonNull
   public final TextInputLayout kfTagit256Dump0Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump1;

   /**
    * Members follow the string order of their names, so Dump10 and Dump11 come between Dump1 and
    * Dump2; the constructor parameters and the argument list in bind use the same order.
    */
   @NonNull
   public final FixedHexInputEditText kfTagit256Dump10;

   @NonNull
   public final TextInputLayout kfTagit256Dump10Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump11;

   @NonNull
   public final TextInputLayout kfTagit256Dump11Til;

   @NonNull
   public final TextInputLayout kfTagit256Dump1Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump2;

   @NonNull
   public final TextInputLayout kfTagit256Dump2Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump3;

   @NonNull
   public final TextInputLayout kfTagit256Dump3Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump4;

   @NonNull
   public final TextInputLayout kfTagit256Dump4Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump5;

   @NonNull
   public final TextInputLayout kfTagit256Dump5Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump6;

   @NonNull
   public final TextInputLayout kfTagit256Dump6Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump7;

   @NonNull
   public final TextInputLayout kfTagit256Dump7Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump8;

   @NonNull
   public final TextInputLayout kfTagit256Dump8Til;

   @NonNull
   public final FixedHexInputEditText kfTagit256Dump9;

   @NonNull
   public final TextInputLayout kfTagit256Dump9Til;

   /**
    * Twelve lock checkboxes, one per dump number from 0 to 11, listed in the same string order as
    * the dump fields (0, 1, 10, 11, 2, and so on).
    */
   @NonNull
   public final CheckBox kfTagit256DumpLock0;

   @NonNull
   public final CheckBox kfTagit256DumpLock1;

   @NonNull
   public final CheckBox kfTagit256DumpLock10;

   @NonNull
   public final CheckBox kfTagit256DumpLock11;

   @NonNull
   public final CheckBox kfTagit256DumpLock2;

   @NonNull
   public final CheckBox kfTagit256DumpLock3;

   @NonNull
   public final CheckBox kfTagit256DumpLock4;

   @NonNull
   public final CheckBox kfTagit256DumpLock5;

   @NonNull
   public final CheckBox kfTagit256DumpLock6;

   @NonNull
   public final CheckBox kfTagit256DumpLock7;

   @NonNull
   public final CheckBox kfTagit256DumpLock8;

   @NonNull
   public final CheckBox kfTagit256DumpLock9;

   /**
    * The keycode field is the last member in the field list and in the constructor, and its id is
    * the last one checked in bind.
    */
   @NonNull
   public final FixedHexInputEditText kfTagit256KeycodeField;

   /**
    * The constructor is private, so bind is the only path to an instance, and every argument has
    * already been null-checked there. The 39 parameters are matched by position and many share a
    * type, so swapping two of them in the call in bind would still compile and would silently bind
    * the wrong views.
    */
   private KfTagit256Binding(@NonNull LinearLayout rootView, @NonNull NoRedLineTextInputEditText kfTagit256CommentField,
         @NonNull FixedHexInputEditText kfTagit256Dump0, @NonNull TextInputLayout kfTagit256Dump0Til,
         @NonNull FixedHexInputEditText kfTagit256Dump1, @NonNull FixedHexInputEditText kfTagit256Dump10,
         @NonNull TextInputLayout kfTagit256Dump10Til, @NonNull FixedHexInputEditText kfTagit256Dump11,
         @NonNull TextInputLayout kfTagit256Dump11Til, @NonNull TextInputLayout kfTagit256Dump1Til,
         @NonNull FixedHexInputEditText kfTagit256Dump2, @NonNull TextInputLayout kfTagit256Dump2Til,
         @NonNull FixedHexInputEditText kfTagit256Dump3, @NonNull TextInputLayout kfTagit256Dump3Til,
         @NonNull FixedHexInputEditText kfTagit256Dump4, @NonNull TextInputLayout kfTagit256Dump4Til,
         @NonNull FixedHexInputEditText kfTagit256Dump5, @NonNull TextInputLayout kfTagit256Dump5Til,
         @NonNull FixedHexInputEditText kfTagit256Dump6, @NonNull TextInputLayout kfTagit256Dump6Til,
         @NonNull FixedHexInputEditText kfTagit256Dump7, @NonNull TextInputLayout kfTagit256Dump7Til,
         @NonNull FixedHexInputEditText kfTagit256Dump8, @NonNull TextInputLayout kfTagit256Dump8Til,
         @NonNull FixedHexInputEditText kfTagit256Dump9, @NonNull TextInputLayout kfTagit256Dump9Til,
         @NonNull CheckBox kfTagit256DumpLock0, @NonNull CheckBox kfTagit256DumpLock1,
         @NonNull CheckBox kfTagit256DumpLock10, @NonNull CheckBox kfTagit256DumpLock11,
         @NonNull CheckBox kfTagit256DumpLock2, @NonNull CheckBox kfTagit256DumpLock3,
         @NonNull CheckBox kfTagit256DumpLock4, @NonNull CheckBox kfTagit256DumpLock5,
         @NonNull CheckBox kfTagit256DumpLock6, @NonNull CheckBox kfTagit256DumpLock7,
         @NonNull CheckBox kfTagit256DumpLock8, @NonNull CheckBox kfTagit256DumpLock9,
         @NonNull FixedHexInputEditText kfTagit256KeycodeField) {
      this.rootView = rootView;
      this.kfTagit256CommentField = kfTagit256CommentField;
      this.kfTagit256Dump0 = kfTagit256Dump0;
      this.kfTagit256Dump0Til = kfTagit256Dump0Til;
      this.kfTagit256Dump1 = kfTagit256Dump1;
      this.kfTagit256Dump10 = kfTagit256Dump10;
      this.kfTagit256Dump10Til = kfTagit256Dump10Til;
      this.kfTagit256Dump11 = kfTagit256Dump11;
      this.kfTagit256Dump11Til = kfTagit256Dump11Til;
      this.kfTagit256Dump1Til = kfTagit256Dump1Til;
      this.kfTagit256Dump2 = kfTagit256Dump2;
      this.kfTagit256Dump2Til = kfTagit256Dump2Til;
      this.kfTagit256Dump3 = kfTagit256Dump3;
      this.kfTagit256Dump3Til = kfTagit256Dump3Til;
      this.kfTagit256Dump4 = kfTagit256Dump4;
      this.kfTagit256Dump4Til = kfTagit256Dump4Til;
      this.kfTagit256Dump5 = kfTagit256Dump5;
      this.kfTagit256Dump5Til = kfTagit256Dump5Til;
      this.kfTagit256Dump6 = kfTagit256Dump6;
      this.kfTagit256Dump6Til = kfTagit256Dump6Til;
      this.kfTagit256Dump7 = kfTagit256Dump7;
      this.kfTagit256Dump7Til = kfTagit256Dump7Til;
      this.kfTagit256Dump8 = kfTagit256Dump8;
      this.kfTagit256Dump8Til = kfTagit256Dump8Til;
      this.kfTagit256Dump9 = kfTagit256Dump9;
      this.kfTagit256Dump9Til = kfTagit256Dump9Til;
      this.kfTagit256DumpLock0 = kfTagit256DumpLock0;
      this.kfTagit256DumpLock1 = kfTagit256DumpLock1;
      this.kfTagit256DumpLock10 = kfTagit256DumpLock10;
      this.kfTagit256DumpLock11 = kfTagit256DumpLock11;
      this.kfTagit256DumpLock2 = kfTagit256DumpLock2;
      this.kfTagit256DumpLock3 = kfTagit256DumpLock3;
      this.kfTagit256DumpLock4 = kfTagit256DumpLock4;
      this.kfTagit256DumpLock5 = kfTagit256DumpLock5;
      this.kfTagit256DumpLock6 = kfTagit256DumpLock6;
      this.kfTagit256DumpLock7 = kfTagit256DumpLock7;
      this.kfTagit256DumpLock8 = kfTagit256DumpLock8;
      this.kfTagit256DumpLock9 = kfTagit256DumpLock9;
      this.kfTagit256KeycodeField = kfTagit256KeycodeField;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      // Returns the same LinearLayout passed to the constructor; with the one-argument inflate
      // this root has no parent, so the caller must add it to a container itself.
      return rootView;
   }

   @NonNull
   public static KfTagit256Binding inflate(@NonNull LayoutInflater inflater) {
      // Passes no parent and no attachment, so the root is left detached and has no container to
      // build LayoutParams from.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KfTagit256Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
         boolean attachToParent) {
      // The parent is handed to the inflater only so it can build LayoutParams for the root.
      // Attachment is always false here and is done by hand below, so root is the inflated layout
      // itself rather than the parent.
      View root = inflater.inflate(R.layout.kf_tagit_256, parent, false);
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      if (attachToParent) {
         parent.addView(root);
      }
      // bind runs after any attachment, so a missing view throws after the root has already been
      // added to parent.
      return bind(root);
    }

   /**
    * Accepts any view whose tree contains the kf_tagit_256 ids, not only one built by inflate
    * here; the root itself must be a LinearLayout for the cast at the end to succeed.
    */
   @NonNull
   public static KfTagit256Binding bind(@NonNull View rootView) {
      // Each lookup records its id first, so a missing view can be reported by name.
      int id;
      // The labelled block gives every failed lookup one exit: break skips the constructor call
      // and falls through to the exception, with id still holding the id that failed.
      missingId: {
         id = R.id.kf_tagit_256_comment_field;
         // findChildViewById is generic, so the cast to the declared type happens at this
         // assignment; a view of another class under this id would throw ClassCastException here
         // rather than yield null.
         NoRedLineTextInputEditText kfTagit256CommentField = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256CommentField == null) {
            break missingId;
         }

         // Each dump number is looked up as its hex field, followed by its Til layout.
         id = R.id.kf_tagit_256_dump_0;
         FixedHexInputEditText kfTagit256Dump0 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump0 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_0_til;
         TextInputLayout kfTagit256Dump0Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump0Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_1;
         FixedHexInputEditText kfTagit256Dump1 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump1 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_10;
         FixedHexInputEditText kfTagit256Dump10 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump10 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_10_til;
         TextInputLayout kfTagit256Dump10Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump10Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_11;
         FixedHexInputEditText kfTagit256Dump11 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump11 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_11_til;
         TextInputLayout kfTagit256Dump11Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump11Til == null) {
            break missingId;
         }

         // Lookups follow the same string order as the fields, so dump_1_til is checked after
         // dump_11_til. If dump_1_til and dump_2 were both absent, the exception would name
         // dump_1_til, because it is reached first.
         id = R.id.kf_tagit_256_dump_1_til;
         TextInputLayout kfTagit256Dump1Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump1Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_2;
         FixedHexInputEditText kfTagit256Dump2 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump2 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_2_til;
         TextInputLayout kfTagit256Dump2Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump2Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_3;
         FixedHexInputEditText kfTagit256Dump3 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump3 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_3_til;
         TextInputLayout kfTagit256Dump3Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump3Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_4;
         FixedHexInputEditText kfTagit256Dump4 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump4 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_4_til;
         TextInputLayout kfTagit256Dump4Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump4Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_5;
         FixedHexInputEditText kfTagit256Dump5 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump5 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_5_til;
         TextInputLayout kfTagit256Dump5Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump5Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_6;
         FixedHexInputEditText kfTagit256Dump6 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump6 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_6_til;
         TextInputLayout kfTagit256Dump6Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump6Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_7;
         FixedHexInputEditText kfTagit256Dump7 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump7 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_7_til;
         TextInputLayout kfTagit256Dump7Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump7Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_8;
         FixedHexInputEditText kfTagit256Dump8 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump8 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_8_til;
         TextInputLayout kfTagit256Dump8Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump8Til == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_9;
         FixedHexInputEditText kfTagit256Dump9 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump9 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_9_til;
         TextInputLayout kfTagit256Dump9Til = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256Dump9Til == null) {
            break missingId;
         }

         // The twelve lock checkboxes are checked only after every dump field and Til layout has
         // been found.
         id = R.id.kf_tagit_256_dump_lock_0;
         CheckBox kfTagit256DumpLock0 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock0 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_1;
         CheckBox kfTagit256DumpLock1 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock1 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_10;
         CheckBox kfTagit256DumpLock10 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock10 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_11;
         CheckBox kfTagit256DumpLock11 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock11 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_2;
         CheckBox kfTagit256DumpLock2 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock2 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_3;
         CheckBox kfTagit256DumpLock3 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock3 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_4;
         CheckBox kfTagit256DumpLock4 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock4 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_5;
         CheckBox kfTagit256DumpLock5 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock5 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_6;
         CheckBox kfTagit256DumpLock6 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock6 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_7;
         CheckBox kfTagit256DumpLock7 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock7 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_8;
         CheckBox kfTagit256DumpLock8 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock8 == null) {
            break missingId;
         }

         id = R.id.kf_tagit_256_dump_lock_9;
         CheckBox kfTagit256DumpLock9 = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256DumpLock9 == null) {
            break missingId;
         }

         // keycode_field is the last lookup, so it is reported missing only when all 37 earlier
         // views exist.
         id = R.id.kf_tagit_256_keycode_field;
         FixedHexInputEditText kfTagit256KeycodeField = ViewBindings.findChildViewById(rootView, id);
         if (kfTagit256KeycodeField == null) {
            break missingId;
         }

         // Reached only if no break fired. The lookups above never check the class of rootView, so
         // a root of another class throws ClassCastException here even when every child was found.
         return new KfTagit256Binding((LinearLayout) rootView, kfTagit256CommentField, kfTagit256Dump0, kfTagit256Dump0Til, kfTagit256Dump1, kfTagit256Dump10, kfTagit256Dump10Til, kfTagit256Dump11, kfTagit256Dump11Til, kfTagit256Dump1Til, kfTagit256Dump2, kfTagit256Dump2Til, kfTagit256Dump3, kfTagit256Dump3Til, kfTagit256Dump4, kfTagit256Dump4Til, kfTagit256Dump5, kfTagit256Dump5Til, kfTagit256Dump6, kfTagit256Dump6Til, kfTagit256Dump7, kfTagit256Dump7Til, kfTagit256Dump8, kfTagit256Dump8Til, kfTagit256Dump9, kfTagit256Dump9Til, kfTagit256DumpLock0, kfTagit256DumpLock1, kfTagit256DumpLock10, kfTagit256DumpLock11, kfTagit256DumpLock2, kfTagit256DumpLock3, kfTagit256DumpLock4, kfTagit256DumpLock5, kfTagit256DumpLock6, kfTagit256DumpLock7, kfTagit256DumpLock8, kfTagit256DumpLock9, kfTagit256KeycodeField);
      }
      // getResourceName turns the int id into its full resource name (package, type and entry),
      // giving a readable message instead of a bare number.
      String missingId = rootView.getResources().getResourceName(id);
      // Throwing here instead of returning null keeps the @NonNull contract of bind and of both
      // inflate methods.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
