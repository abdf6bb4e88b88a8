/*
 * Binds the kf_texkom layout to three typed fields under a LinearLayout root: a comment field, a
 * SwitchCompat and a keycode hex field. inflate builds the view tree and passes its root to bind.
 * bind looks up the three ids in order and throws a NullPointerException naming the first one that
 * is absent; only when all three are found does it call the private constructor.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfTexkomBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final NoRedLineTextInputEditText kfTexkomCommentField;

   /**
    * Looked up between the comment and keycode fields, so a missing switch is reported before the
    * keycode field is checked.
    */
   @NonNull
   public final SwitchCompat kfTexkomCrcSwitch;

   @NonNull
   public final FixedHexInputEditText kfTexkomKeycodeField;

   private KfTexkomBinding(@NonNull LinearLayout rootView,
         @NonNull NoRedLineTextInputEditText kfTexkomCommentField, @NonNull SwitchCompat kfTexkomCrcSwitch,
         @NonNull FixedHexInputEditText kfTexkomKeycodeField) {
      this.rootView = rootView;
      this.kfTexkomCommentField = kfTexkomCommentField;
      this.kfTexkomCrcSwitch = kfTexkomCrcSwitch;
      this.kfTexkomKeycodeField = kfTexkomKeycodeField;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static KfTexkomBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KfTexkomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
         boolean attachToParent) {
      // parent only supplies LayoutParams here; attachToParent set to true with a null parent
      // fails at addView.
      View root = inflater.inflate(R.layout.kf_texkom, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
    }

   @NonNull
   public static KfTexkomBinding bind(@NonNull View rootView) {
      // Each lookup records its id first, so a missing view can be reported by name.
      int id;
      missingId: {
         id = R.id.kf_texkom_comment_field;
         NoRedLineTextInputEditText kfTexkomCommentField = ViewBindings.findChildViewById(rootView, id);
         if (kfTexkomCommentField == null) {
            break missingId;
         }

         id = R.id.kf_texkom_crc_switch;
         SwitchCompat kfTexkomCrcSwitch = ViewBindings.findChildViewById(rootView, id);
         if (kfTexkomCrcSwitch == null) {
            break missingId;
         }

         id = R.id.kf_texkom_keycode_field;
         FixedHexInputEditText kfTexkomKeycodeField = ViewBindings.findChildViewById(rootView, id);
         if (kfTexkomKeycodeField == null) {
            break missingId;
         }

         // The root must be a LinearLayout; otherwise this cast throws ClassCastException even
         // though all three children were found.
         return new KfTexkomBinding((LinearLayout) rootView, kfTexkomCommentField, kfTexkomCrcSwitch,
             kfTexkomKeycodeField);
      }
      // id still holds whichever of the three lookups returned null, so the message names that
      // view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
