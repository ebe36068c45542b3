/*
 * Shows a randomly drawn four-digit code and lets the user type it on a ten-key keypad that also
 * has delete keys. onCreate draws pinDigits, writes each digit into the top row, and wires each
 * digit key to onClickButton, using the key's own label as the value. Two more keys are wired to
 * onClickDelete. Each digit is appended to selectedDigits, shown in the next entry slot, and
 * colored green or red in both rows depending on whether it matches the code digit at that
 * position. On the fourth digit, checkForValidation either returns RESULT_OK and finishes or
 * clears the entry.
 */
package com.lorvirio.wolfshund.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmartPinActivity extends BaseActivity {

    /**
     * The code to repeat, one digit from 0 to 9 per slot. selectedDigits holds what has been typed
     * so far, at most four, and its size is the index of the next empty slot.
     */
    private int pinDigits[];
    private List<Integer> selectedDigits = new ArrayList<>();
    private TextView selectedTvs[] = new TextView[4];
    private TextView enteredTvs[] = new TextView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_pin);

        pinDigits = generateRandomFourDigits();

        // Ids are composed from the slot number, so i = 0 finds tvSelectedPin1 and tvPinValue1.
        for (int i = 0; i < 4; i++) {
            final TextView tv = (TextView) findViewById(
                    getResources().getIdentifier("tvSelectedPin"
                                    + (i + 1), "id",
                            getActivity().getPackageName()));
            tv.setText(String.valueOf(pinDigits[i]));
            selectedTvs[i] = tv;

            enteredTvs[i] = (TextView) findViewById(
                    getResources().getIdentifier("tvPinValue"
                                    + (i + 1), "id",
                            getActivity().getPackageName()));
        }

        // Keys are named buttonKeypad0 to buttonKeypad9. The value sent is parsed from the button
        // text, so every label must be a digit: a key labelled "7" sends 7.
        for (int i = 0; i < 10; i++) {
            final Button button = (Button) findViewById(
                    getResources().getIdentifier("buttonKeypad"
                                    + i, "id",
                            getActivity().getPackageName()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButton(Integer.valueOf(button.getText().toString()));
                }
            });
        }
        // This key and buttonKeypadDel both remove the last typed digit.
        findViewById(R.id.buttonKeypadLeftBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDelete();
            }
        });
        findViewById(R.id.buttonKeypadDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDelete();
            }
        });

    }

    /**
     * Undoes the latest digit: resets that slot's colors in both rows and puts back the
     * placeholder. The removal must come last because size() - 1 picks the slot being cleared.
     * Nothing happens when no digit has been typed.
     */
    private void onClickDelete() {
        if (selectedDigits.size() > 0) {
            enteredTvs[selectedDigits.size() - 1].setTextColor(getResources().getColor(R.color.devil_gray));
            selectedTvs[selectedDigits.size() - 1].setTextColor(getResources().getColor(R.color.devil_gray));
            enteredTvs[selectedDigits.size() - 1].setText("_");
            selectedDigits.remove(selectedDigits.size() - 1);
        }
    }

    /**
     * Resets all four slots in both rows and empties the list, so the next key press fills slot 0
     * again. The code row keeps its digits.
     */
    private void resetAllFields() {
        enteredTvs[0].setTextColor(getResources().getColor(R.color.devil_gray));
        selectedTvs[0].setTextColor(getResources().getColor(R.color.devil_gray));
        enteredTvs[0].setText("_");
        enteredTvs[1].setTextColor(getResources().getColor(R.color.devil_gray));
        selectedTvs[1].setTextColor(getResources().getColor(R.color.devil_gray));
        enteredTvs[1].setText("_");
        enteredTvs[2].setTextColor(getResources().getColor(R.color.devil_gray));
        selectedTvs[2].setTextColor(getResources().getColor(R.color.devil_gray));
        enteredTvs[2].setText("_");
        enteredTvs[3].setTextColor(getResources().getColor(R.color.devil_gray));
        selectedTvs[3].setTextColor(getResources().getColor(R.color.devil_gray));
        enteredTvs[3].setText("_");
        selectedDigits.clear();
    }

    private void onClickButton(int value) {
        // Digits beyond the fourth are ignored until a failed check clears the list.
        if (selectedDigits.size() < 4) {
            selectedDigits.add(value);
            enteredTvs[selectedDigits.size() - 1].setText(value + "");
            // The Integer from the list unboxes against the int entry, so the values are compared,
            // not references.
            if (selectedDigits.get(selectedDigits.size() - 1) == pinDigits[selectedDigits.size() - 1]) {
                enteredTvs[selectedDigits.size() - 1].setTextColor(getResources().getColor(R.color.button_color_green));
                selectedTvs[selectedDigits.size() - 1].setTextColor(getResources().getColor(R.color.button_color_green));
            } else {
                enteredTvs[selectedDigits.size() - 1].setTextColor(getResources().getColor(R.color.button_color_red));
                selectedTvs[selectedDigits.size() - 1].setTextColor(getResources().getColor(R.color.button_color_red));
            }
            if (selectedDigits.size() == 4) {
                checkForValidation();
            }
        }
    }

    private void checkForValidation() {
        // Both sides are joined into a four-character string and parsed. A leading zero drops out
        // on both sides, so digits 0,4,0,7 give 407 for each. Equal digit lists therefore always
        // give equal numbers, and different lists give different numbers.
        int selectedNumber = Integer.valueOf(String.valueOf(selectedDigits.get(0))
                + String.valueOf(selectedDigits.get(1))
                + String.valueOf(selectedDigits.get(2))
                + String.valueOf(selectedDigits.get(3)));
        int pinNumber = Integer.valueOf(pinDigits[0] + "" + pinDigits[1] + "" + pinDigits[2] + "" + pinDigits[3]);
        if (selectedNumber == pinNumber) {
            // The toast shows the typed number and the code side by side.
            Toast.makeText(getActivity(), selectedNumber + " == " + pinNumber, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(getActivity(), selectedNumber + " != " + pinNumber, Toast.LENGTH_LONG).show();
            resetAllFields();
        }
    }

    /**
     * Each digit is an independent nextInt(10) draw from 0 to 9, so repeats and leading zeros are
     * possible.
     */
    private int[] generateRandomFourDigits() {
        int digits[] = new int[4];
        for (int i = 0; i < 4; i++) {
            digits[i] = new Random().nextInt(10);
        }
        return digits;
    }
}
