/*
 * Small state machine for a cursor: setState records a state and a code, and advance reports that
 * state once. States 0, 1 and 2 report 100, 101 and 102, and any other unlisted state also reports
 * 102. A repeated advance returns 104 until the next setState. State 3 returns 103 and sets done,
 * after which setState is ignored and advance always returns 103.
 */
package com.talbemex.jdbc.openaccess;

class OpenAccessCursorState {
    private boolean done;
    private boolean stepped;
    private int state;
    private int code;

    final void setState(int newState, int retCode) {
        if (done) return;
        state = newState;
        code = retCode;
        stepped = false;
    }

    final int getCode() {
        return code;
    }

    final boolean isFirstPhase() {
        return state == 1;
    }

    final boolean isTerminal() {
        return (state == 3) || done;
    }

    final int advance() {
        if (!done) {
            if (stepped) {
                return 104;
            }
            if (state == 1) {

                stepped = true;
                return 101;
            }
            if (state == 0) {

                stepped = true;
                return 100;
            }
            if (state == 2) {

                stepped = true;
                return 102;
            }
            if (state == 3) {
                done = true;
                return 103;
            }

            stepped = true;
            return 102;
        }

        return 103;
    }
}
