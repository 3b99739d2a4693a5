/*
 * Lists discovered Bluetooth printers in a RecyclerView, one row per BluetoothDeviceInfo with a
 * name label and a connect button. Each bound row's button gets a ClickListener holding its
 * position. A tap clears the connected flag of the previously tapped row, then either reports that
 * the device is already connected or marks the row selected and hands its BluetoothDevice to the
 * FindDeviceItemClickListener. The host changes the per-row flags through setSelected,
 * setConnected and setDisconnected, and each of these redraws every row through
 * notifyDataSetChanged. The list is held by reference, so flag changes made here are also visible
 * to the caller that passed it in.
 */
package com.dortetec.controller.adapter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.copilot.analytics.predifined.TapConnectDeviceAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.Model.BluetoothDeviceInfo;
import com.dortetec.R;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.view.activity.FindDeviceActivity;

import java.util.ArrayList;

public class OnBoardPrinterFoundAdapter extends RecyclerView.Adapter<OnBoardPrinterFoundAdapter.MyViewHolder> {

    /**
     * Holds the dialog most recently built by showAlertDialog; it is public so code outside the
     * adapter can reach it.
     */
    public AlertDialog alertDialog = null;
    private ArrayList<BluetoothDeviceInfo> arrayList = new ArrayList<>();
    private Context activityContext;
    private Typeface typeFaceRegular;
    private FindDeviceItemClickListener clickListener;
    private boolean status1, isDeviceConnected = false;
    private Animation loading_animation;
    private static final String TAG = FindDeviceActivity.class.getSimpleName();
    /**
     * -1 means no button has been tapped yet; after every tap on a printer button it holds that
     * row's position.
     */
    int lastSelectedPosition = -1;

    public OnBoardPrinterFoundAdapter(Context activityContext,
                                      ArrayList<BluetoothDeviceInfo> arrayList,
                                      FindDeviceItemClickListener clickListener, boolean isDeviceConnected) {
        this.activityContext = activityContext;
        this.clickListener = clickListener;
        // The caller's list is kept as-is rather than copied, so rows added or removed by the
        // caller appear after the next notify.
        this.arrayList = arrayList;
        this.isDeviceConnected = isDeviceConnected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // UI Widget Initialization
        View itemView = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.printer_list_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The stored device is cast here, so each entry must wrap a BluetoothDevice or binding
        // throws.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) arrayList.get(position).getBluetoothDevice();

        //To encrypt Mac Address
        String encryptedMACAddress = getEncryptedMacAddress(bluetoothDevice.getAddress());
        // A device with no advertised name is shown as the localized printer label followed by the
        // last five characters of its address in parentheses.
        if (!AppUtil.isStringEmpty(bluetoothDevice.getName())) {
            // A fixed name prefix is swapped for the localized printer label, and the rest of the
            // advertised name is kept, so only the matching part changes.
            String deviceName = bluetoothDevice.getName().contains("Kodak Classic")
                    ? bluetoothDevice.getName().replace("Kodak Classic",activityContext.getString(R.string.str_instant_digital_printer))
                    : bluetoothDevice.getName();
            holder.textViewDeviceName.setText(deviceName);
        } else {
            holder.textViewDeviceName.setText(activityContext.getString(R.string.str_instant_digital_printer)
                    + "(" + encryptedMACAddress + ")");
        }
        // The tag and the ClickListener both carry the bound position; onClick reads the tag back
        // to choose which device to connect.
        holder.printerButton.setTag(position);
        holder.printerButton.setOnClickListener(new ClickListener(position));

        // A selected row shows the "connected" text only once its connected flag is also set;
        // unselected rows are reset to "connect".
        if (arrayList.get(position).isSelected()) {
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.color_white));
            if (arrayList.get(position).isConnected()) {
                holder.printerButton.setText(activityContext.getText(R.string.str_connected));
            }
        } else {
            holder.printerButton.setText(activityContext.getText(R.string.str_connect));
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Keeps only the characters whose index is greater than length - 6, which is the last five.
     * For "AA:BB:CC:DD:EE:FF" (length 17), indices 12 to 16 survive, giving "EE:FF". An empty
     * address yields an empty string, and a null address throws at toCharArray.
     */
    private String getEncryptedMacAddress(String macAddress) {
        StringBuilder sb = new StringBuilder();
        char[] ch = macAddress.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (i > ch.length - 6) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows whenever AppUtil considers the list empty, so the list itself is not
        // sized in that case.
        return AppUtil.isCollectionEmpty(arrayList) ? 0 : arrayList.size();
    }

    /**
     * Builds a cancelable dialog with one OK button that only dismisses it, stores it in
     * alertDialog and shows it at once.
     */
    private void showAlertDialog(String user) {
        // create alert dialog
        alertDialog = new AlertDialog.Builder(activityContext).setMessage(user)
                .setPositiveButton(activityContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setCancelable(true).create();
        alertDialog.show();

    }

    /**
     * @param position position of selected device at adapter list
     */
    public void setSelected(int position) {
        // Leaves exactly one row selected. A position outside the list, such as -1, matches no row
        // and therefore clears every selection.
        try {
            for (int pos = 0; pos < arrayList.size(); pos++) {
                if (pos == position) {
                    arrayList.get(pos).setSelected(true);
                } else {
                    arrayList.get(pos).setSelected(false);
                }
            }
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set connected
     * @param position
     */
    public void setConnected(int position) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + position);
            // With two or more rows, only the target row stays connected. With one row or none,
            // the target is set directly; on an empty list get throws, the catch prints it, and no
            // refresh happens.
            if (arrayList.size() > 1) {
                for (int pos = 0; pos < arrayList.size(); pos++) {
                    BluetoothDeviceInfo deviceInfo = arrayList.get(pos);
                    if (pos == position) {
                        Log.d("###", " " + deviceInfo.getBluetoothDevice().getName() + " " + position + " true");
                        deviceInfo.setConnected(true);
                    } else {
                        deviceInfo.setConnected(false);
                    }
                }
            } else {
                arrayList.get(position).setConnected(true);
            }
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the target row loses its connected and selected flags, and other rows keep theirs. With
     * several rows, an out-of-range position changes nothing but still triggers a refresh.
     */
    public void setDisconnected(int position) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + position);
            if (arrayList.size() > 1) {
                for (int pos = 0; pos < arrayList.size(); pos++) {
                    BluetoothDeviceInfo deviceInfo = arrayList.get(pos);
                    if (pos == position) {
                        Log.d("###", " " + deviceInfo.getBluetoothDevice().getName() + " " + position + " true");
                        deviceInfo.setConnected(false);
                        deviceInfo.setSelected(false);
                    }
                }
            } else {
                arrayList.get(position).setConnected(false);
                arrayList.get(position).setSelected(false);
            }
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has a side effect: the row is marked selected without clearing the others and without
     * notifying, so the change shows only on the next redraw.
     */
    private BluetoothDevice GetDeviceInfo(int pos) {
        arrayList.get(pos).setSelected(true);
        return (BluetoothDevice) arrayList.get(pos).getBluetoothDevice();
    }

    /**
     * *************************************************
     * <p/>
     * ACTION LISTNER CLASS
     */
    private class ClickListener implements View.OnClickListener {


        /**
         * The position captured when the row was bound; it can become stale if the list changes
         * before the row is rebound.
         */
        int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.printerButton:
                    Log.e(TAG, "onClick: Clicked Position = " + position);
                    Log.e(TAG, "OnClick of Device: ConnectivityDeviceInfo: Global.printerStatus = " + Global.printerStatus);
                    // The analytics event is logged on every tap, before any connection check.
                    Copilot.getInstance().Report.logEvent(new TapConnectDeviceAnalyticsEvent());
                    try {
                        Log.e(TAG, "onClick: lastSelectedPosition = " + lastSelectedPosition + " position = " + position);
                        // Tapping a different row than last time clears the previous row's
                        // connected flag and tells the host activity. The cast requires the
                        // context to be a FindDeviceActivity; otherwise the ClassCastException is
                        // caught below and the tap does nothing more.
                        if ((lastSelectedPosition != -1) && (position != lastSelectedPosition)) {
                            arrayList.get(lastSelectedPosition).setConnected(false);
                            ((FindDeviceActivity) activityContext).updateLastSelectedPosition(lastSelectedPosition);
                        }
                        if (arrayList.get(position).isConnected()) {
                            Log.e(TAG, "onClick: The selected deevice is already connected");
                            // The already-connected callback is sent only while the adapter still
                            // has a context.
                            if (activityContext != null) {
                                clickListener.notifyAlreadyConnected(true);
                            }
                        } else {
                            //fire event for connectivity
                            int pos = (Integer) v.getTag();
                            // GetDeviceInfo marks the row selected before the device is handed to
                            // the listener, which starts the connection.
                            clickListener.ConnectivityDeviceInfo(GetDeviceInfo(pos), pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Recorded even when the try block failed, so the next tap compares against
                    // this row.
                    lastSelectedPosition = position;
                    break;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewDeviceName, textViewKodak;
        Button printerButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            textViewDeviceName = (TextView) itemView.findViewById(R.id.textViewDeviceName);
            textViewKodak = (TextView) itemView.findViewById(R.id.textViewKodak);
            printerButton = (Button) itemView.findViewById(R.id.printerButton);
            // Overwrites the adapter-wide animation field each time a holder is created.
            loading_animation = AnimationUtils.loadAnimation(activityContext, R.anim.loading);

            fontStyle();
        }

        /**
         * @ implement Font Style
         */
        private void fontStyle() {

            // All three typefaces are loaded from assets again for every holder created, not
            // cached between rows.
            Typeface typeFaceGraphik = Typeface.createFromAsset(activityContext.getAssets(), "fonts/Graphik-Semibold.otf");
            Typeface typeFaceBold = Typeface.createFromAsset(activityContext.getAssets(), "fonts/Roboto-Bold.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activityContext.getAssets(), "fonts/Roboto-Regular.ttf");

            textViewKodak.setTypeface(typeFaceGraphik);
            textViewDeviceName.setTypeface(typeFaceRegular);
            printerButton.setTypeface(typeFaceBold);
        }

    }

    /**
     * ****************************************
     * <p/>
     * FIND DEVICE ACTIVITY CLICK LISTENER
     */
    public interface FindDeviceItemClickListener {
        /**
         * @param Device   The object contain the full information of selected device
         * @param position position of selected device at adapter list
         * @ CONNECTIVVITY DEVICE INTERFACE
         */
        void ConnectivityDeviceInfo(BluetoothDevice Device, int position);

        void notifyAlreadyConnected(Boolean alreadyConnected);
    }

}
