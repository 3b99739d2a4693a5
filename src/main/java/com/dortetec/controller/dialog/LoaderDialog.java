/*
 * Shows a full-width dialog with an animated GIF loader loaded through Glide. Its arguments bundle
 * decides whether the user may cancel it, and when it is cancelable, releasing the back key
 * dismisses it. A listener can be stored for an upgrade-complete callback that carries an int.
 */
package com.dortetec.controller.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortetec.R;

import java.util.ArrayList;

public class LoaderDialog                         extends DialogFragment
{
    private ImageView imageViewLoader;
    private TextView tvProgressPercent;
    private UpgradeCompleteListener listener;
    /**
     * Defaults to true and is replaced from the "isCancelable" argument in onCreateView; the
     * back-key handler reads it.
     */
    private boolean isCancelable = true;
    /**
     * Replaced by the "selectedData" argument list whenever arguments exist.
     * Bundle.getStringArrayList returns null for a missing key, so this can end up null.
     */
    private ArrayList<String> newDiffList = new ArrayList<String>();
    private int totalDataTobeSynced = 0;

    //MARK: Lifecycle
    public LoaderDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Installed again on each resume, replacing the earlier listener on the same dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if(isCancelable)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if (event.getAction() == KeyEvent.ACTION_UP)
                        {
                            dismiss();
                        }
                        // Returning false lets the dialog still run its own back handling after
                        // the dismiss.
                        return false; // pass on to be processed as normal
                    } else
                        return false;
                }
                else
                {
                    // When the dialog is not cancelable nothing happens here, and
                    // setCancelable(false) from the arguments keeps the dialog's own back handling
                    // from closing it.
                    return false;
                }


            }
        });
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Makes the window as wide as the screen while its height fits the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setUpgradeListener(UpgradeCompleteListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The no-title feature has to be requested before the dialog's content is set, so it comes
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.loader_layout, container, false);

        imageViewLoader = (ImageView) rootView.findViewById(R.id.imageViewLoader);
        tvProgressPercent = (TextView) rootView.findViewById(R.id.tvProgressPercent);

        getDataFromBundle();

        // DiskCacheStrategy.SOURCE caches the original GIF data rather than resized output.
        Glide.with(getActivity().getBaseContext())
                .load(R.drawable.loader)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .into(imageViewLoader);

        return rootView;
    }

    //MARK: Interface for listeners
    public interface UpgradeCompleteListener
    {
        void onUpgradeComplete(int selectedFilter);
    }


    private void getDataFromBundle()
    {
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            isCancelable = bundle.getBoolean("isCancelable",true);
            newDiffList = bundle.getStringArrayList("selectedData");

            setCancelable(isCancelable);

        }
    }

}
