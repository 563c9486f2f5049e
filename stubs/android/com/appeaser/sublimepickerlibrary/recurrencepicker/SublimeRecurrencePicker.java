// Stand-in for SublimePicker's recurrence picker (com.appeaser.sublimepickerlibrary, not served):
// only the RecurrenceOption type of the picker callback. The stand-in picker has no recurrence
// and always reports DOES_NOT_REPEAT.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {

    private SublimeRecurrencePicker() {
    }

    public enum RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
