/*
 * Binds the online_db_record_dates layout to two TextView fields, for the created and modified
 * values, under a LinearLayout root. bind finds both by id, created first, and throws a
 * NullPointerException naming the first one absent; the inflate methods only build the tree and
 * delegate to bind.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Bindable class for "online_db_record_dates" layout
 */
public final class OnlineDbRecordDatesBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the given view to LinearLayout, so a root of any other
     * type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView recordDatesCreatedValue;

    @NonNull
    public final TextView recordDatesModifiedValue;

    private OnlineDbRecordDatesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView recordDatesCreatedValue, @NonNull TextView recordDatesModifiedValue) {
        this.rootView = rootView;
        this.recordDatesCreatedValue = recordDatesCreatedValue;
        this.recordDatesModifiedValue = recordDatesModifiedValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineDbRecordDatesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false the inflated tree stays detached; with it true, parent must not be
     * null because addView is called on it directly.
     */
    @NonNull
    public static OnlineDbRecordDatesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.online_db_record_dates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineDbRecordDatesBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break skips the return; id then still holds the id that was not
        // found, for example record_dates_modified_value when only the created value exists in the
        // layout.
        missingId: {
            id = R.id.record_dates_created_value;
            TextView recordDatesCreatedValue = ViewBindings.findChildViewById(rootView, id);
            if (recordDatesCreatedValue == null) {
                break missingId;
            }
            id = R.id.record_dates_modified_value;
            TextView recordDatesModifiedValue = ViewBindings.findChildViewById(rootView, id);
            if (recordDatesModifiedValue == null) {
                break missingId;
            }

            return new OnlineDbRecordDatesBinding((LinearLayout) rootView, recordDatesCreatedValue,
                    recordDatesModifiedValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
