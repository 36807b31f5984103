/*
 * Provides a single text field, prefilled from the "cache" extra, with the keyboard raised on
 * entry. Save returns the text to the caller as the "text" extra with RESULT_OK, and cancel
 * returns RESULT_CANCELED. Realm is opened only to read the saved background image and is closed
 * in onDestroy.
 */
package com.velvolin.lovegg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseHelper;

import io.realm.Realm;

public class NickNameActivity extends AppCompatActivity{

    private Context context;
    private EditText editText;
    private Realm realm;
    private ImageView backgroundView;
    private Button clearButton, cancelButton, saveButton;
    private String cachedName;

    /**
     * Forces the soft keyboard open and then focuses the view, so typing lands in the field.
     */
    private void showKeyboard(View view) {
        //Show soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        view.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        context = this;
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        // The extra is read only if present. An empty string is kept here but skipped by the
        // isEmpty check when prefilling.
        if (getIntent().getStringExtra("cache")!=null) cachedName = getIntent().getStringExtra("cache");
        backgroundView = findViewById(R.id.background);
        editText = findViewById(R.id.edit_text);
        if (!TextUtils.isEmpty(cachedName)) editText.setText(cachedName);
        saveButton = findViewById(R.id.save_btn);
        clearButton = findViewById(R.id.clear_btn);
        cancelButton = findViewById(R.id.cancel_btn);

        showKeyboard(editText);

        // The stored background bytes are decoded the same way as on the notebook screen.
        if (DatabaseHelper.getBackground(realm)!=null){
            byte[] imageByte = DatabaseHelper.getBackground(realm).getData();
            BitmapDrawable bd = new BitmapDrawable( getResources(), BitmapFactory.decodeByteArray(imageByte,0, imageByte.length) );
            backgroundView.setImageDrawable(bd);
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                MyApplication.hideKeyboard((Activity)context);
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.hideKeyboard((Activity)context);

                // The text is returned exactly as entered, including an empty string, since
                // nothing is checked here.
                Intent intent = new Intent();
                intent.putExtra("text", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This activity's Realm instance is released with it.
        realm.close();
        super.onDestroy();
    }
}
