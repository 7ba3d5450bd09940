/*
 * Form for adding a bank card, with fields for bank name, card number and holder name. A
 * TextWatcher on the card field regroups the digits into blocks of four separated by spaces and
 * keeps the cursor in the right place. Once the formatted number is longer than 8 characters, it
 * fills the bank-name field from BankInfo using the number without spaces. addcard checks the
 * fields in order and, when all are filled, addbankcard sends them with the stored session and uid
 * to "add_brank", closing the screen on status 1.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.BankInfo;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public class BankCardActivity extends BaseActivityWithSwipe {

    private CleanableEditText et_addbank_bank, et_addbank_card, et_addbank_name;

    @Override
    public int getLayout() {
        return R.layout.activity_bankcard;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("添加银行卡");

        setid();
    }

    private void setid() {
        et_addbank_bank = viewId(R.id.et_addbank_bank);
        et_addbank_card = viewId(R.id.et_addbank_card);
        et_addbank_name = viewId(R.id.et_addbank_name);

        // The three callbacks share state: beforeTextChanged snapshots the length and space count,
        // onTextChanged copies the new text into buffer and decides whether to reformat, and
        // afterTextChanged rewrites the field.
        et_addbank_card.addTextChangedListener(new TextWatcher() {
            private char[] tempChar;

            int beforeTextLength = 0;
            int onTextLength = 0;
            // Guards re-entry: the setText in afterTextChanged fires the watcher again, and that
            // nested pass sees isChanged true in onTextChanged, resets it and returns, so
            // afterTextChanged does nothing.
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Skips reformatting when the length did not change or is 3 or less, since no
                // separator is needed below 5 characters.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                // konggeNumberB counts spaces before the edit, so the cursor can later be shifted
                // by however many separators were added.
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isChanged) {
                    location = et_addbank_card.getSelectionEnd();
                    int index = 0;
                    // All existing spaces are stripped first, so grouping is always rebuilt from
                    // the bare digits.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting at every index where index % 5 is 4 places spaces at 4, 9, 14
                        // and so on; "123456789" becomes "1234 5678 9", and the loop bound stops a
                        // space being added at the very end.
                        if (index % 5 == 4) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Typing a fifth digit into "1234" gives "1234 5" with konggeNumberC 1 against
                    // konggeNumberB 0, so the cursor moves from 5 to 6, past the new space.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped to [0, length] because the shifted position can run past the rebuilt
                    // text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    et_addbank_card.setText(str);
                    Editable etable = et_addbank_card.getText();
                    // A length over 8 means at least "1234 5678" plus one more character, so the
                    // lookup gets nine or more digits.
                    if (etable.length() > 8) {
                        AppContext.LogInfo("BankInfo_num",etable.toString().replace(" ",""));
                        AppContext.LogInfo("BankInfo", BankInfo.getNameOfBank(etable.toString().replace(" ", "")));
                        et_addbank_bank.setText(BankInfo.getNameOfBank(etable.toString().replace(" ", "")));
                    }
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    @Override
    public void regUIEvent() {

    }

    /**
     * Validates bank, card, then name, stopping at the first empty field, showing a toast and
     * moving focus there.
     */
    public void addcard(View v) {
        if (!TextUtil.checkIsInput(et_addbank_bank)) {
            toastShort("请输入银行名");
            et_addbank_bank.requestFocus();
        } else if (!TextUtil.checkIsInput(et_addbank_card)) {
            toastShort("请输入银行卡号");
            et_addbank_card.requestFocus();
        } else if (!TextUtil.checkIsInput(et_addbank_name)) {
            toastShort("请输入姓名");
            et_addbank_name.requestFocus();
        } else {
            addbankcard();
        }
    }

    private void addbankcard() {
        RequestParams param = new RequestParams(new HashMap<String, String>());
        param.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
        param.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
        param.put("card_name", getEditTextString(et_addbank_bank));
        param.put("card_number", getEditTextString(et_addbank_card));
        param.put("name", getEditTextString(et_addbank_name));

        HttpRequest.get(AppContext.YiGouUserURL + "add_brank", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                AppContext.LogInfo("response", response.toString());
                // Only status 1 counts as success; any other status shows the server's message and
                // keeps the form open.
                if (response.optInt("status") == 1) {
                    toastShort("申请成功，等待审核");
                    finish();
                } else {
                    toastShort(response.optString("message"));
                }
            }
        });


    }

}
