package com.jk.shoushua.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A bank card number field that shows the digits in groups of four ("6222 0212 3456 7890 123"),
 * whether typed or set by code, and gives back the bare digits.
 */
public class BankCardEditText extends EditText {

    private boolean formatting;

    public BankCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Digits and the group spaces only; a plain number input type would filter the spaces out.
        setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder grouped = new StringBuilder();
                for (int n = 0; n < digits.length(); n++) {
                    if (n > 0 && n % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(n));
                }
                if (grouped.toString().equals(s.toString())) {
                    return;
                }
                // The cursor stays behind the same number of digits as before.
                int cursor = getSelectionEnd() < 0 ? s.length() : getSelectionEnd();
                int digitsBefore = s.subSequence(0, cursor).toString().replaceAll("\\D", "").length();
                formatting = true;
                s.replace(0, s.length(), grouped);
                formatting = false;
                int position = digitsBefore + Math.max(0, (digitsBefore - 1) / 4);
                setSelection(Math.min(position, s.length()));
            }
        });
    }

    /**
     * @return the card number without the group spaces
     */
    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }
}
