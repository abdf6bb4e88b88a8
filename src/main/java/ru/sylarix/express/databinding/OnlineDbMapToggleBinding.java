/*
 * Binds the online_db_map_toggle layout, whose root is a CardView, to typed fields for its body,
 * icon and label. inflate builds the tree and hands it to bind, which looks up the three children
 * by id in that order and throws a NullPointerException naming the first one missing, so no
 * binding is made with a null field.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Bindable class for "online_db_map_toggle" layout
 */
public final class OnlineDbMapToggleBinding implements ViewBinding {
    /**
     * Root card returned by getRoot; unlike the other fields it is not looked up by id but cast
     * from the view passed to bind.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final RelativeLayout mapToggleBody;

    @NonNull
    public final ImageView mapToggleIcon;

    @NonNull
    public final TextView mapToggleLabel;

    private OnlineDbMapToggleBinding(@NonNull CardView rootView, @NonNull RelativeLayout mapToggleBody,
            @NonNull ImageView mapToggleIcon, @NonNull TextView mapToggleLabel) {
        this.rootView = rootView;
        this.mapToggleBody = mapToggleBody;
        this.mapToggleIcon = mapToggleIcon;
        this.mapToggleLabel = mapToggleLabel;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineDbMapToggleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so the card itself comes back; when attachToParent is true,
     * parent must be non-null since addView is called on it.
     */
    @NonNull
    public static OnlineDbMapToggleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.online_db_map_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineDbMapToggleBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup, so after a break the error reports that id.
        int id;
        missingId: {
            id = R.id.map_toggle_body;
            RelativeLayout mapToggleBody = ViewBindings.findChildViewById(rootView, id);
            if (mapToggleBody == null) {
                break missingId;
            }
            id = R.id.map_toggle_icon;
            ImageView mapToggleIcon = ViewBindings.findChildViewById(rootView, id);
            if (mapToggleIcon == null) {
                break missingId;
            }
            id = R.id.map_toggle_label;
            TextView mapToggleLabel = ViewBindings.findChildViewById(rootView, id);
            if (mapToggleLabel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view is not a CardView; it runs only
            // after all three lookups succeed.
            return new OnlineDbMapToggleBinding((CardView) rootView, mapToggleBody, mapToggleIcon,
                    mapToggleLabel);
        }
        // Reached only through a break, with id still set to the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
