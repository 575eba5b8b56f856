// Stand-in for the PageIndicatorView library (com.rd, not served): the click callback the notice dialog sets.
package com.rd.draw.controller;

public class DrawController {
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
