/*
 * Builds a full-screen list dialog from an optional located city and a listener, then routes row
 * taps and cancellation to that listener. Two lists are filled in step: cities holds the City
 * behind each row and rows holds the text shown for it, so one list position indexes both.
 * Configure with the setters before calling show, because show reads the located city and resource
 * cities at that moment.
 */
package com.telvotor.wm.citypicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvotor.wm.R;
import com.telvotor.wm.citypicker.adapter.OnPickListener;
import com.telvotor.wm.citypicker.model.City;
import com.telvotor.wm.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen city list: the located city first, then the cities of R.array.city_picker_cities.
 * Use CityPicker.from(activity).setLocatedCity(..).setOnPickListener(..).show().
 */
public class CityPicker {
    private Activity activity;
    private LocatedCity locatedCity;
    private OnPickListener onPickListener;

    private CityPicker(Activity activity) {
        this.activity = activity;
    }

    public static CityPicker from(Activity activity) {
        return new CityPicker(activity);
    }

    /**
     * May be null when there is no location; the first row then asks to locate again.
     */
    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    /**
     * A tap on a city reports it with its row (0 is the located city) and closes the list; back
     * reports onCancel.
     */
    public void show() {
        final List<City> cities = new ArrayList<>();
        final List<String> rows = new ArrayList<>();
        // Added even when null, so that row 0 always exists and the resource cities keep positions
        // 1 and up; a null entry here is what sends a tap on row 0 to onLocate.
        cities.add(locatedCity);
        rows.add(activity.getString(R.string.city_picker_located) + "：" + (locatedCity == null ? "—" : locatedCity.getName()));
        for (String name : activity.getResources().getStringArray(R.array.city_picker_cities)) {
            // Resource cities carry only a name; province and code are null.
            cities.add(new City(name, null, null));
            rows.add(name);
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap on any row just closes the dialog.
                if (onPickListener == null) {
                    dialog.dismiss();
                } else if (cities.get(position) == null) {
                    onPickListener.onLocate();
                } else {
                    // Dismissed before onPick runs; the position counts the located row, so with
                    // resource cities A and B, tapping B reports position 2.
                    dialog.dismiss();
                    onPickListener.onPick(position, cities.get(position));
                }
            }
        });
        dialog.setContentView(listView);
        // A pick closes the dialog with dismiss, which does not run this listener, so onCancel
        // comes only from cancelling the dialog, such as with back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onPickListener != null) {
                    onPickListener.onCancel();
                }
            }
        });
        Window window = dialog.getWindow();
        // Stretches the dialog window to the whole screen instead of letting it wrap the list.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
