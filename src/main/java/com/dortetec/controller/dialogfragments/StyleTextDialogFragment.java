/*
 * A text-sticker editor dialog that lets the user type text, pick a font from the bundled font
 * files and pick a colour, then hands the result to a listener. getInstance and the setters must
 * run before the dialog is shown, because onCreateView reads those fields to pick the starting
 * font and colour and to fill the two horizontal pickers. Picker taps update the fields that
 * onClick reads, and onClick builds the result on Save and reports Save or Cancel to the listener.
 */
package com.dortetec.controller.dialogfragments;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.Model.TextStickerItem;
import com.dortetec.R;
import com.dortetec.controller.adapter.ColorStyleAdapter;
import com.dortetec.controller.adapter.TextStyleAdapter;
import com.dortetec.controller.manager.Assetmanager;
import com.dortetec.controller.model.ColorsModel;
import com.dortetec.controller.model.TextStyleModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The text editor of the text stickers: the text, a font from assets/fonts/textfont and a colour
 * from the editor's palette. Save hands the chosen text (as a new item), the id of the sticker
 * being edited (-1 for a new one) and the sticker to show it on (the edited one, or a new item).
 */
public class StyleTextDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Path inside the APK's assets; both the font listing and Typeface.createFromAsset use it, so
     * each font name is a file name relative to this folder.
     */
    private static final String FONT_FOLDER = "fonts/textfont";

    /**
     * Set only by getInstance; onClick calls it without a null check.
     */
    private StyleTextDialogListener listener;
    private String text;
    /**
     * Index into fonts, the sorted font list; onCreateView brings any out-of-range value back to
     * 0.
     */
    private int textPosition;
    private int colorPosition;
    private int selectedTextId = -1;
    /**
     * When null, Save creates a new empty TextStickerItem as the target.
     */
    private TextStickerItem selectedTextSticker;
    /**
     * If this names a listed font, it decides textPosition; otherwise onCreateView replaces it
     * with the name at textPosition.
     */
    private String fontStringName;
    /**
     * Stays null when no fonts were found, and is saved as null in that case.
     */
    private Typeface typeface;
    private ArrayList<TextStyleModel> fonts;
    private ArrayList<ColorsModel> colors;
    private TextStyleAdapter textStyleAdapter;
    private ColorStyleAdapter colorStyleAdapter;
    private EditText editText;

    public interface StyleTextDialogListener {
        void saveClick(TextStickerItem calculatedTextStickerItem, int textStickerId, TextStickerItem newTextStickerMatrixItem);

        void cancelClick();
    }

    /**
     * Fields are set directly on the new instance; call the setters as well before the dialog is
     * shown.
     */
    public static StyleTextDialogFragment getInstance(StyleTextDialogListener listener, String text, int textPosition, int colorPosition) {
        StyleTextDialogFragment fragment = new StyleTextDialogFragment();
        fragment.listener = listener;
        fragment.text = text;
        fragment.textPosition = textPosition;
        fragment.colorPosition = colorPosition;
        return fragment;
    }

    public void setSelectedTextId(int selectedTextId) {
        this.selectedTextId = selectedTextId;
    }

    public void setSelectedTextSticker(TextStickerItem selectedTextSticker) {
        this.selectedTextSticker = selectedTextSticker;
    }

    /**
     * The font file of the text being edited; it wins over the font position given to getInstance.
     */
    public void setFontStringName(String fontStringName) {
        this.fontStringName = fontStringName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close the dialog, so it only ends through Save or
        // Cancel, and each of them reaches the listener.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_style_text, container, false);
        editText = view.findViewById(R.id.editTextStyleText);
        editText.setText(text);
        view.findViewById(R.id.buttonSaveStyleText).setOnClickListener(this);
        view.findViewById(R.id.buttonCancelStyleText).setOnClickListener(this);

        fonts = new ArrayList<>();
        try {
            // Sorting keeps the order the same on every opening, so a textPosition stored on a
            // sticker points at the same font next time.
            String[] names = getActivity().getAssets().list(FONT_FOLDER);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names)
                    fonts.add(new TextStyleModel(name));
            }
        } catch (IOException e) {
            // On a listing failure fonts stays empty: no typeface is set, and the saved font name
            // is left as it was given.
            e.printStackTrace();
        }
        // A matching name overrides the given position. Example: with fonts [a.ttf, b.ttf, c.ttf]
        // and fontStringName "b.ttf", textPosition becomes 1 whatever getInstance received. A null
        // name matches nothing.
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getFontString().equals(fontStringName))
                textPosition = i;
        }
        // Example: position 5 with three fonts becomes 0. With no fonts the position also becomes
        // 0.
        if (textPosition < 0 || textPosition >= fonts.size())
            textPosition = 0;
        if (!fonts.isEmpty()) {
            // The name is rewritten from the final position, so Save reports a font that really
            // exists in the folder.
            fontStringName = fonts.get(textPosition).getFontString();
            typeface = Typeface.createFromAsset(getActivity().getAssets(), FONT_FOLDER + "/" + fontStringName);
            editText.setTypeface(typeface);
        }
        // A font tap keeps textPosition, fontStringName and typeface in step, because Save reads
        // all three; the adapter supplies the Typeface it built.
        textStyleAdapter = new TextStyleAdapter(fonts, getActivity(), new TextStyleAdapter.TextStyleListener() {
            @Override
            public void onTextItemClick(int position, Typeface font, TextStyleModel model) {
                textPosition = position;
                fontStringName = model.getFontString();
                typeface = font;
                editText.setTypeface(font);
                textStyleAdapter.updateTextStyleView(position);
            }
        });
        RecyclerView fontList = view.findViewById(R.id.recyclerViewFonts);
        fontList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(textStyleAdapter);
        textStyleAdapter.updateTextStyleView(textPosition);

        colors = new ArrayList<>();
        // Each palette int becomes a model that shares the same selection background drawable.
        for (int code : Assetmanager.getColors(getActivity())) {
            ColorsModel model = new ColorsModel();
            model.setColorCode(code);
            model.setColorselectedImageId(R.drawable.color_style_image_background);
            colors.add(model);
        }
        // Same bounds rule as for fonts; an empty palette leaves the position at 0.
        if (colorPosition < 0 || colorPosition >= colors.size())
            colorPosition = 0;
        colorStyleAdapter = new ColorStyleAdapter(colors, getActivity(), new ColorStyleAdapter.ColorStyleListener() {
            @Override
            public void onColorsItemClick(int position, ColorsModel colorsModel) {
                colorPosition = position;
                editText.setTextColor(colorsModel.getColorCode());
                colorStyleAdapter.updateColorStyleView(position);
            }
        });
        RecyclerView colorList = view.findViewById(R.id.recyclerViewColors);
        colorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(colorStyleAdapter);
        colorStyleAdapter.updateColorStyleView(colorPosition);
        // Guarded because colors.get(0) would throw on an empty palette.
        if (!colors.isEmpty())
            editText.setTextColor(colors.get(colorPosition).getColorCode());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full screen width; height follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first and the listener is told afterwards. Any clicked view other than
        // Save counts as Cancel.
        dismiss();
        if (v.getId() != R.id.buttonSaveStyleText) {
            listener.cancelClick();
            return;
        }
        // The chosen values go into a new item rather than into selectedTextSticker, so the edited
        // sticker is only changed by whatever the listener does with them.
        TextStickerItem chosen = new TextStickerItem();
        chosen.init(getActivity());
        chosen.setStyleText(editText.getText().toString());
        chosen.setFontStringName(fontStringName);
        chosen.setTextTypeface(typeface);
        chosen.setTextPosition(textPosition);
        chosen.setColorPosition(colorPosition);
        // With an empty palette the colour code is left at the new item's default.
        if (!colors.isEmpty())
            chosen.setColorCode(colors.get(colorPosition).getColorCode());
        TextStickerItem target = selectedTextSticker != null ? selectedTextSticker : new TextStickerItem();
        listener.saveClick(chosen, selectedTextId, target);
    }
}
