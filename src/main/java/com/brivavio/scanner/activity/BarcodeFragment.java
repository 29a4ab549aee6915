/*
 * Lists every parameter code ScannerManager reports and lets the user edit one through a numeric
 * dialog. Each row gets a name from IScanner.ParamCode, found by reflection over its public
 * fields, and a value that is read once when the view is built. An edit reaches the row's
 * ParamObject only after ScannerManager.setParams accepts it, so the list shows values the scanner
 * took. A refused or unparsable entry shows a toast and leaves the row as it was.
 */
package com.brivavio.scanner.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavio.scanner.IScanner;
import com.brivavio.scanner.R;
import com.brivavio.scanner.model.ParamObject;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.ToastUtils;
import com.brivavio.scanner.views.IFragment;

import java.lang.reflect.Field;

/**
 * The Barcode page: the scanner's parameters, one row each. Editing a row sends the new value to
 * the scanner through ScannerManager, which also saves it.
 */
public class BarcodeFragment extends Fragment implements IFragment {

    /**
     * Set in onCreateView; refresh() checks it for null because it can be called before the view
     * exists.
     */
    private ArrayAdapter<ParamObject> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lst_params = (ListView) inflater.inflate(R.layout.fragment_barcode, null);
        adapter = new ArrayAdapter<ParamObject>(lst_params.getContext(), R.layout.un_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                ParamObject param = getItem(position);
                // The row text joins the item's description and value, so a setValue shows up
                // after notifyDataSetChanged.
                tv.setText(param.getDescription() + ": " + param.getValue());
                return tv;
            }
        };
        // Only the keys are used here; each row's value comes from a separate
        // ScannerManager.getParams call.
        SparseIntArray params = ScannerManager.getInstance(lst_params.getContext()).getAllParams();
        for (int i = 0; i < params.size(); i++) {
            int id = params.keyAt(i);
            adapter.add(new ParamObject(id, nameOf(id), ScannerManager.getParams(id),
                    ParamObject.ViewType.NUMERICTEXT, null, null));
        }
        lst_params.setAdapter(adapter);
        lst_params.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edit(adapter.getItem(position));
            }
        });
        return lst_params;
    }

    /**
     * The ParamCode name of a parameter code, or the code in hex where it has none.
     */
    private static String nameOf(int code) {
        // getFields returns only public fields, so the private *_START bases never match. Some
        // codes have two public names, e.g. 0x107 as UPCA_CHK and UPCACHK, and because field order
        // is unspecified, either name may be shown.
        for (Field field : IScanner.ParamCode.class.getFields()) {
            try {
                if (field.getInt(null) == code) {
                    return field.getName();
                }
            } catch (Exception e) {
            }
        }
        // For example, code 802 has no ParamCode field and shows as "0x322".
        return "0x" + Integer.toHexString(code);
    }

    private void edit(final ParamObject param) {
        final EditText edt_value = new EditText(getActivity());
        // Number input without the signed flag, so the keyboard offers no minus sign.
        edt_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_value.setText(param.getValue() + "");
        new AlertDialog.Builder(getActivity())
                .setTitle(param.getDescription())
                .setView(edt_value)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty text or a value beyond int range throws NumberFormatException,
                            // which falls through to the toast.
                            int value = Integer.parseInt(edt_value.getText().toString());
                            if (ScannerManager.setParams(param.getId(), value)) {
                                param.setValue(value);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        } catch (NumberFormatException e) {
                        }
                        ToastUtils.show(getActivity(), R.string.toast_param_refused);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null).create().show();
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
