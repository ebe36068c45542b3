/*
 * Shows a randomly drawn four-color code in the top row and lets the user repeat it on a
 * nine-button color keypad. onCreate draws the code into pinColors, paints the top swatches, and
 * wires each keypad button to onClickButton with its palette index as the tag. Each press appends
 * one color to selectedColors, paints the next entry swatch, and marks that slot green or red in
 * both rows by comparing it with the code color at the same position. The fourth press runs
 * checkForValidation, which either returns RESULT_OK and closes the screen or clears the entry for
 * another try.
 */
package com.lorvirio.wolfshund.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmartColorActivity extends BaseActivity {

    /**
     * Keypad palette: index i is shown on button i + 1, and pinColors is drawn from these same
     * entries. Its length of nine matches both the keypad loop bound and the nextInt(9) draw.
     */
    private String[] colors = {"#ff0000", "#ffff00", "#ff00ff", "#00ff00", "#00ffff", "#0000ff", "#f17c22", "#707aff", "#510021"};
    private String pinColors[];
    private List<String> selectedColors = new ArrayList<>();
    /**
     * Four slots each for the code row (selected) and the entry row (entered). The Background
     * arrays hold the matching child of each row's container, which carries the green or red mark.
     */
    private View selectedViews[] = new View[4];
    private View selectedViewsBackground[] = new View[4];
    private View enteredViews[] = new View[4];
    private View enteredViewsBackground[] = new View[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_color);

        pinColors = generateRandomFourColors();

        LinearLayout llBackgroundUpper = (LinearLayout) findViewById(R.id.llBackgroundForColorUpper);
        LinearLayout llBackgroundBelow = (LinearLayout) findViewById(R.id.llEnteredColorBackground);

        // Views are found by composed id names, so i = 0 gives viewSelectedColor1 and
        // viewColorValue1. The i-th child of each container must line up with the same slot.
        for (int i = 0; i < 4; i++) {
            final View view = findViewById(
                    getResources().getIdentifier("viewSelectedColor"
                                    + (i + 1), "id",
                            getActivity().getPackageName()));
            view.setBackgroundColor(Color.parseColor(pinColors[i]));
            selectedViews[i] = view;

            enteredViews[i] = findViewById(
                    getResources().getIdentifier("viewColorValue"
                                    + (i + 1), "id",
                            getActivity().getPackageName()));

            enteredViewsBackground[i] = llBackgroundBelow.getChildAt(i);
            selectedViewsBackground[i] = llBackgroundUpper.getChildAt(i);
        }


        for (int i = 0; i < 9; i++) {
            final Button button = (Button) findViewById(
                    getResources().getIdentifier("buttonKeypadColor"
                                    + (i + 1), "id",
                            getActivity().getPackageName()));
            // The tag carries the palette index, so the fifth button (i = 4) sends 4 to
            // onClickButton.
            button.setTag(i);
            button.setBackgroundColor(Color.parseColor(colors[i]));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) button.getTag();
                    onClickButton(pos);
                }
            });
        }
    }

    /**
     * Returns the entry swatches and both rows' marks to one neutral shade and empties
     * selectedColors. The code swatches keep their colors, so the same code can be tried again.
     */
    private void resetAllFields(){
        for (int i = 0; i < 4; i++) {
            enteredViews[i].setBackgroundColor(Color.parseColor("#666666"));
            enteredViewsBackground[i].setBackgroundColor(Color.parseColor("#666666"));
            selectedViewsBackground[i].setBackgroundColor(Color.parseColor("#666666"));
        }
        selectedColors.clear();
    }

    private void onClickButton(int value) {
        // Presses after the fourth color are ignored. After a miss the list is cleared, so entry
        // restarts at slot 0.
        if (selectedColors.size() < 4) {
            selectedColors.add(colors[value]);
            // size() - 1 is the slot just filled, so the third press paints enteredViews[2].
            enteredViews[selectedColors.size() - 1].setBackgroundColor(Color.parseColor(colors[value]));
            // Both sides are entries of the same colors array, so reference comparison matches
            if (selectedColors.get(selectedColors.size() - 1) == pinColors[selectedColors.size() - 1]){
                enteredViewsBackground[selectedColors.size() - 1].setBackgroundColor(getResources().getColor(R.color.button_color_green));
                selectedViewsBackground[selectedColors.size() - 1].setBackgroundColor(getResources().getColor(R.color.button_color_green));
            } else {
                enteredViewsBackground[selectedColors.size() - 1].setBackgroundColor(getResources().getColor(R.color.button_color_red));
                selectedViewsBackground[selectedColors.size() - 1].setBackgroundColor(getResources().getColor(R.color.button_color_red));
            }
            if (selectedColors.size() == 4) {
                checkForValidation();
            }
        }
    }

    /**
     * Compares all four entries with the code position by position. Any single mismatch makes
     * check false.
     */
    private void checkForValidation() {
        boolean check = true;
        if (!selectedColors.get(0).equals(pinColors[0])) {
            check = false;
        }
        if (!selectedColors.get(1).equals(pinColors[1])) {
            check = false;
        }
        if (!selectedColors.get(2).equals(pinColors[2])) {
            check = false;
        }
        if (!selectedColors.get(3).equals(pinColors[3])) {
            check = false;
        }
        if (check) {
            Toast.makeText(getActivity(), "TRUE", Toast.LENGTH_LONG).show();
            // RESULT_OK tells the caller the code was matched before this screen closes.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(getActivity(), "FALSE", Toast.LENGTH_LONG).show();
            resetAllFields();
        }
    }

    /**
     * The local array shadows the field, hence this.colors. Each slot is an independent draw, so
     * repeats are possible, up to the same color in all four.
     */
    private String[] generateRandomFourColors() {
        String colors[] = new String[4];
        for (int i = 0; i < 4; i++) {
            colors[i] = this.colors[new Random().nextInt(9)];
        }
        return colors;
    }
}
