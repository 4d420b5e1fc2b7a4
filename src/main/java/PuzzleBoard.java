/*
 * Holds sixteen Ball pieces, with piece 0 as the one the player moves and strikes, and keeps the
 * turn and phase bookkeeping around each shot. A shot starts with strikeMain, strikeMainScaled or
 * autoFinish. applyMoves then steps every piece until allSettled holds, recording each index that
 * Ball.simulateMove reports into per-parity lists and into markCounts. advance reads that record,
 * returns a result code, flips phase and settles turn; refresh clears the per-shot state and runs
 * from reset, restoreState and, when its flag is set, advance. saveState and restoreState carry
 * counters and positions through a 50-entry String array, and the draw methods paint through
 * Graphics and ScreenPainter.
 */
import javax.microedition.lcdui.Graphics;

public class PuzzleBoard {
    /**
     * Slot i holds new Ball(i), so a piece's getIndex matches its slot. Index 0 is the piece every
     * step, slide, strike and hand helper acts on, and index 15 gets its own handling in
     * applyMoves, advance and the auto methods.
     */
    private Ball[] pieces = new Ball[16];

    /**
     * Indices of reported even-parity pieces, in the order applyMoves met them; only the first
     * evenMoves entries count, and the ScreenPainter row helpers get that count with the array.
     */
    private int[] evenPieces = new int[16];
    /**
     * Odd-parity counterpart of evenPieces, counted by oddMoves; in playerMode 2 it also receives
     * index 15.
     */
    private int[] oddPieces = new int[16];
    /**
     * Per-piece counter for the blinking markers: applyMoves adds one each time a piece index is
     * reported, then one more to every nonzero entry once the simulation ends, so a piece reported
     * once ends at 2. drawMarkers draws only odd values below 10, and refresh sets all to 0.
     */
    private int[] markCounts = new int[16];
    private int evenMoves;
    private int oddMoves;
    /**
     * 0 or 1 for a side, or 2 while no side is chosen; reset starts at 2, applyMoves fixes
     * startTurn from the first recorded parity while both are 2, and advance later copies
     * startTurn into turn.
     */
    private int turn;
    private int startTurn;
    /**
     * Either 0 or 1; advance flips it with (phase + 1) % 2, and in phase 1 the parity tests use j
     * + 1, which swaps the side an index counts for.
     */
    private int phase;
    /**
     * refresh sets 4 and applyMoves sets 0 when index 0 is reported; advance returns code 0 on
     * reading 0, unless exitReached was handled first.
     */
    private int stepState;

    /**
     * Set by applyMoves when a reported index counts for the current turn or fixes startTurn;
     * advance then returns 4 without flipping phase.
     */
    private boolean matchFound;
    /**
     * Set when applyMoves reports index 15; advance checks it before anything else, and refresh
     * clears it.
     */
    private boolean exitReached;

    private int level = 0;

    /**
     * Six reference points in the same scaled units as piece positions, which drawMain divides by
     * 1000 for pixels; autoPlay and autoFinish pass each one to the Ball projection methods to try
     * shots in turn.
     */
    public static final int[][] probePoints = {
            {
                    9000, 44000
            }, {
            9000, 104000
    }, {
            119000, 104000
    }, {
            119000, 44000
    }, {
            64000, 45000
    }, {
            64000, 103000
    }
    };

    /**
     * Six pixel positions indexed by Ball.getPocketIndex; drawMarkers draws its frame 3 pixels up
     * and left of the chosen one.
     */
    public static final int[][] markerPoints = {
            {
                    7, 41
            }, {
            7, 107
    }, {
            121, 107
    }, {
            121, 41
    }, {
            64, 40
    }, {
            64, 107
    }
    };

    /**
     * Aim point from the last projection in autoFinish. It persists between calls because
     * autoFinish shoots at it even when no probe point gave a predicted hit.
     */
    int targetX;
    int targetY;

    public PuzzleBoard() {
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new Ball(i);
        }
    }

    /**
     * Turn and startTurn go back to 2, so the first index recorded afterwards picks the side. The
     * parity lists keep their old entries, but their counts return to 0, so those entries are
     * ignored.
     */
    public void reset() {
        for (int i = 0; i < pieces.length; i++) {
            pieces[i].reset();
        }

        evenMoves = 0;
        oddMoves = 0;
        turn = 2;
        startTurn = 2;
        phase = 0;
        exitReached = false;
        refresh();
    }

    /**
     * Toggles turn between 0 and 1 only while phase is 0, leaving 2 unchanged, and always ends in
     * phase 1, so a second call before advance does not toggle again.
     */
    public void switchSide() {
        if (phase == 0) {
            if (turn == 0) {
                turn = 1;
            } else if (turn == 1) {
                turn = 0;
            }
        }
        phase = 1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // Entries from index 9 hold an x/y pair per piece; an x of 0 marks a pocketed piece.
    public void restoreState(String[] args) {
        // Reads the layout saveState writes: entries 3 to 8 hold the counters, turn, startTurn,
        // phase and level, and entries 0 to 2 are ignored. A non-numeric entry makes
        // Integer.parseInt throw NumberFormatException partway, with earlier fields already set.
        evenMoves = Integer.parseInt(args[3]);
        oddMoves = Integer.parseInt(args[4]);
        turn = Integer.parseInt(args[5]);
        startTurn = Integer.parseInt(args[6]);
        phase = Integer.parseInt(args[7]);
        level = Integer.parseInt(args[8]);
        exitReached = false;

        // Every piece is reset before positions are applied, so pieces start clean before
        // setPocketed or the saved coordinates are applied.
        for (int i = 0; i < pieces.length; i++) {
            pieces[i].reset();
        }

        int j = 0;
        int k = 0;

        // i steps 0, 2, ..., 30, so piece i/2 reads x from args[i + 9] and y from args[i + 10];
        // piece 5, for example, uses args[19] and args[20]. Pocketed pieces are appended by parity
        // in index order, rebuilding the lists that the restored counts refer to.
        for (int i = 0; i < pieces.length * 2; i += 2) {
            if (Integer.parseInt(args[i + 9]) == 0) {
                pieces[i / 2].setPocketed();

                if (parityOf(i / 2) == 0) {
                    evenPieces[j++] = i / 2;
                } else {
                    oddPieces[k++] = i / 2;
                }
            } else {
                pieces[i / 2].setPosX(Integer.parseInt(args[i + 9]));
                pieces[i / 2].setPosY(Integer.parseInt(args[i + 10]));
            }
        }

        // refresh also puts piece 0 back on the table if it was restored as pocketed.
        refresh();
    }

    public String[] saveState() {
        // Indices 0 to 2 become empty strings, 3 to 8 hold the scalar state and 9 to 40 the
        // positions; entries 41 to 49 stay null.
        String[] args = new String[50];

        args[0] = "";
        args[1] = "";
        args[2] = "";
        args[3] = "" + evenMoves;
        args[4] = "" + oddMoves;
        args[5] = "" + turn;
        args[6] = "" + startTurn;
        args[7] = "" + phase;
        args[8] = "" + level;

        for (int i = 0; i < pieces.length * 2; i += 2) {
            if (pieces[i / 2].isPocketed()) {
                // Writing 0, 0 lets restoreState recognise a pocketed piece, because it tests the
                // x entry for 0.
                args[i + 9] = "0";
                args[i + 10] = "0";
            } else {
                args[i + 9] = "" + pieces[i / 2].getPosX();
                args[i + 10] = "" + pieces[i / 2].getPosY();
            }
        }

        return args;
    }

    /**
     * Reports only the state of piece 0, independent of exitReached.
     */
    public boolean isExited() {
        return pieces[0].isPocketed();
    }

    /**
     * Clears the per-shot state that applyMoves and advance use. A pocketed piece 0 goes through
     * Ball.reset and then moves by -1 along y, with wholeTable true, until it overlaps no other
     * piece.
     */
    public void refresh() {
        stepState = 4;
        matchFound = false;
        pieces[0].clearTarget();
        pieces[0].clearSpin();

        if (pieces[0].isPocketed()) {
            pieces[0].reset();
            do
                pieces[0].nudgeY(-1, true);
            while (collides(pieces[0]));
        }

        for (int i = 0; i < markCounts.length; i++) {
            markCounts[i] = 0;
        }

        exitReached = false;
    }

    public void resetMainPiece() {
        pieces[0].reset();
    }

    /**
     * True when piece 0 overlaps another piece or isInPocket(0, 0, level) holds for it; the auto
     * methods slide piece 0 until this turns false.
     */
    public boolean isBlocked() {
        return collides(pieces[0]) || pieces[0].isInPocket(0, 0, level);
    }

    /**
     * Moves piece 0 by offset along x and undoes the move when isInPocket(0, 0, level) then holds,
     * so the piece stays where it was instead of entering that area.
     */
    public void stepMain(int offset, boolean wholeTable) {
        pieces[0].nudgeX(offset, wholeTable);

        if (pieces[0].isInPocket(0, 0, level)) {
            pieces[0].nudgeX(offset * -1, wholeTable);
        }
    }

    /**
     * Same undo rule as stepMain, applied along y.
     */
    public void slideMain(int offset, boolean wholeTable) {
        pieces[0].nudgeY(offset, wholeTable);

        if (pieces[0].isInPocket(0, 0, level)) {
            pieces[0].nudgeY(offset * -1, wholeTable);
        }
    }

    public int getMainX() {
        return pieces[0].getPosX();
    }

    public int getMainY() {
        return pieces[0].getPosY();
    }

    public void setMainX(int i) {
        pieces[0].setPosX(i);
    }

    public void setMainY(int i) {
        pieces[0].setPosY(i);
    }

    /**
     * Returns true at the first other piece for which isCloseTo holds. A piece skips itself by
     * comparing getIndex with the slot, which works because the constructor builds Ball(i) in slot
     * i.
     */
    public boolean collides(Ball ball) {
        for (int i = 0; i < pieces.length; i++) {
            if (ball.getIndex() == i) {
                continue;
            }
            if (!ball.isCloseTo(pieces[i])) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one shot to rest. A first pass calls simulateMove with false on every piece; each later
     * round applies pending moves on all pieces and resimulates, with true, only those where
     * hasNotCollided is false, until allSettled. A result other than -1 is a piece index that
     * bumps markCounts and plays a sound.
     */
    public void applyMoves(SoundPlayer sndplayer, int playerMode) {
        int j = -1;

        for (int k = 0; k < pieces.length; k++) {
            j = pieces[k].simulateMove(pieces, level, false);

            if (j != -1) {
                markCounts[j]++;
                sndplayer.playStart();

                // Index 0 sets stepState and 15 sets exitReached; neither enters the parity lists,
                // except that playerMode 2 records 15 in oddPieces.
                if (j == 0) {
                    stepState = 0;
                } else if (j == 15) {
                    exitReached = true;
                    if (playerMode == 2) {
                        oddPieces[oddMoves++] = j;
                    }
                } else {
                    if (parityOf(j) == 0) {
                        evenPieces[evenMoves++] = j;
                    } else {
                        oddPieces[oddMoves++] = j;
                    }

                    // In phase 0 the index's own parity decides the match, in phase 1 the parity
                    // of j + 1 does: with turn 0, a reported 3 matches in phase 1 because
                    // parityOf(4) is 0, while a reported 4 does not.
                    if (phase == 0) {
                        if (turn == parityOf(j)) {
                            matchFound = true;
                        }
                        // While turn and startTurn are both still 2, the first recorded index
                        // fixes startTurn and counts as a match; turn itself stays 2 until advance
                        // copies startTurn into it.
                        if (turn == 2 && startTurn == 2) {
                            startTurn = parityOf(j);
                            matchFound = true;
                        }
                    } else if (phase == 1) {
                        if (turn == parityOf(j + 1)) {
                            matchFound = true;
                        }
                        if (turn == 2 && startTurn == 2) {
                            startTurn = parityOf(j + 1);
                            matchFound = true;
                        }
                    }
                }
            }
        }

        // The do loop runs at least once even if the first pass left every piece settled, and it
        // ends only when allSettled holds.
        do {
            for (int l = 0; l < pieces.length; l++) {
                pieces[l].applyPendingMove();
            }

            for (int i1 = 0; i1 < pieces.length; i1++) {
                if (pieces[i1].hasNotCollided()) {
                    continue;
                }
                j = pieces[i1].simulateMove(pieces, level, true);

                if (j != -1) {
                    markCounts[j]++;
                    sndplayer.playStart();

                    if (j == 0) {
                        stepState = 0;
                    } else if (j == 15) {
                        exitReached = true;
                        if (playerMode == 2) {
                            oddPieces[oddMoves++] = j;
                        }
                    } else {
                        if (parityOf(j) == 0) {
                            evenPieces[evenMoves++] = j;
                        } else {
                            oddPieces[oddMoves++] = j;
                        }

                        if (phase == 0) {
                            if (turn == parityOf(j)) {
                                matchFound = true;
                            }
                            if (turn == 2 && startTurn == 2) {
                                startTurn = parityOf(j);
                                matchFound = true;
                            }
                        } else if (phase == 1) {
                            if (turn == parityOf(j + 1)) {
                                matchFound = true;
                            }
                            if (turn == 2 && startTurn == 2) {
                                startTurn = parityOf(j + 1);
                                matchFound = true;
                            }
                        }
                    }
                }
            }
        } while (!allSettled());
        // Every nonzero counter gets one more after the simulation, so 1 becomes 2 and 2 becomes
        // 3; drawMarkers shows only odd counts.
        for (int j1 = 0; j1 < markCounts.length; j1++) {
            if (markCounts[j1] != 0) {
                markCounts[j1]++;
            }
        }
    }

    /**
     * True only when hasNotCollided holds for every piece.
     */
    public boolean allSettled() {
        for (int i = 0; i < pieces.length; i++) {
            if (!pieces[i].hasNotCollided()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Power is raised to at least 10 and scaled by 7/5 with integer division, so 50 gives 70 and
     * 33 gives 46; nothing happens while piece 0 is moving.
     */
    public void strikeMain(int angle, int power, int spinHorizontalIndex, int spinVerticalIndex) {
        // A power under 10 still gives a strike of 10 * 7 / 5 = 14.
        if (power < 10) {
            power = 10;
        }

        if (!pieces[0].isMoving()) {
            pieces[0].strike(angle, power * 7 / 5, spinHorizontalIndex, spinVerticalIndex);
        }
    }

    /**
     * Same clamp and 7/5 scaling as strikeMain, but aimed by a deltaX, deltaY offset instead of an
     * angle; autoFinish passes the offset from piece 0 to its aim point.
     */
    public void strikeMainScaled(int deltaX, int deltaY, int power, int spinHorizontalIndex, int spinVerticalIndex) {
        if (power < 10) {
            power = 10;
        }

        if (!pieces[0].isMoving()) {
            pieces[0].strikeScaled(deltaX, deltaY, power * 7 / 5, spinHorizontalIndex, spinVerticalIndex);
        }
    }

    /**
     * True when every piece is either not moving or pocketed, so a pocketed piece still marked as
     * moving does not hold this up.
     */
    public boolean allPiecesPlaced() {
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].isMoving() && !pieces[i].isPocketed()) {
                return false;
            }
        }

        return true;
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Plain Java remainder, so a negative odd number gives -1; advance relies on that to detect a
     * negative odd target such as -1.
     */
    public int parityOf(int i) {
        return i % 2;
    }

    public int getTurn() {
        return turn;
    }

    /**
     * Turns the recorded shot into a result code. 2 and 3 come from the exitReached branch, 0 from
     * index 0 being reported, 5 from most cases with target 15, 6 from a negative odd target, 1
     * from a target of the wrong parity and 4 otherwise. The flag only decides whether refresh
     * runs; phase and turn change either way.
     */
    public int advance(boolean flag) {
        // With index 15 reported, phase 0 and turn 0, the result is 2 only if evenMoves is 7,
        // stepState is not 0, the target is 15 and matchFound is false; any other state gives 3.
        // Phase 1 swaps which list each turn checks and swaps the codes. With turn 2 it returns 3
        // or 2 without refresh, and this branch never changes phase.
        if (exitReached) {
            if (phase == 0) {
                if (turn == 2) {
                    return 3;
                }

                if (turn == 0) {
                    if (evenMoves == 7 && stepState != 0 && pieces[0].getTarget() == 15 && !matchFound) {
                        if (flag) {
                            refresh();
                        }
                        return 2;
                    } else {
                        if (flag) {
                            refresh();
                        }

                        return 3;
                    }
                }

                if (turn == 1) {
                    if (oddMoves == 7 && stepState != 0 && pieces[0].getTarget() == 15 && !matchFound) {
                        if (flag) {
                            refresh();
                        }
                        return 2;
                    } else {
                        if (flag) {
                            refresh();
                        }
                        return 3;
                    }
                }
            } else if (phase == 1) {
                if (turn == 2) {
                    return 2;
                }

                if (turn == 1) {
                    if (evenMoves == 7 && stepState != 0 && pieces[0].getTarget() == 15 && !matchFound) {
                        if (flag) {
                            refresh();
                        }
                        return 3;
                    } else {
                        if (flag) {
                            refresh();
                        }
                        return 2;
                    }
                }

                if (turn == 0) {
                    if (oddMoves == 7 && stepState != 0 && pieces[0].getTarget() == 15 && !matchFound) {
                        if (flag) {
                            refresh();
                        }
                        return 3;
                    } else {
                        if (flag) {
                            refresh();
                        }
                        return 2;
                    }
                }
            }
        }
        // Index 0 was reported: phase flips and turn takes startTurn, which also settles a turn of
        // 2 once startTurn is known.
        if (stepState == 0) {
            phase = (phase + 1) % 2;
            if (flag) {
                refresh();
            }

            if (startTurn != turn) {
                turn = startTurn;
            }

            return 0;
        }
        // Target 15 without exitReached flips phase and gives 5 when turn is 2 or the side's list
        // is short of 7. Phase 1 again swaps which list belongs to which turn. When that list
        // holds 7, nothing here returns and control drops to the matchFound check.
        if (pieces[0].getTarget() == 15) {
            if (phase == 0) {
                if (turn == 2) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }

                    if (startTurn != turn) {
                        turn = startTurn;
                    }
                    return 5;
                }

                if (turn == 0 && evenMoves != 7) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }
                    return 5;
                }

                if (turn == 1 && oddMoves != 7) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }
                    return 5;
                }
            } else if (phase == 1) {
                if (turn == 2) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }

                    if (startTurn != turn) {
                        turn = startTurn;
                    }

                    return 5;
                }

                if (turn == 0 && oddMoves != 7) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }
                    return 5;
                }

                if (turn == 1 && evenMoves != 7) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }
                    return 5;
                }
            }
        } else {
            // Only a negative odd target reaches this case, since parityOf gives -1 for nothing
            // else.
            if (parityOf(pieces[0].getTarget()) == -1) {
                phase = (phase + 1) % 2;
                if (flag) {
                    refresh();
                }
                return 6;
            }
            // With a side set, phase 0 needs the target's parity to equal turn and phase 1 needs
            // it to differ. Example: in phase 0 with turn 1, target 4 has parity 0, so phase flips
            // and 1 is returned.
            if (turn != 2) {
                if (phase == 0) {
                    if (parityOf(pieces[0].getTarget()) != turn) {
                        phase = (phase + 1) % 2;
                        if (flag) {
                            refresh();
                        }
                        return 1;
                    }
                } else if (parityOf(pieces[0].getTarget()) == turn) {
                    phase = (phase + 1) % 2;
                    if (flag) {
                        refresh();
                    }
                    return 1;
                }
            } else if (startTurn != turn) {
                turn = startTurn;
            }
        }
        // A match keeps phase unchanged and no match flips it; both return 4.
        if (matchFound) {
            if (flag) {
                refresh();
            }
            return 4;
        }

        phase = (phase + 1) % 2;
        if (flag) {
            refresh();
        }
        return 4;
    }

    /**
     * Counts the entries on both lists, including any 15 recorded in playerMode 2.
     */
    public int getTotalMoves() {
        return oddMoves + evenMoves;
    }

    public void paintIdle(int i, Graphics g) {
    }

    /**
     * Fixed white vertical line at pixel x 36, from y 43 to 105.
     */
    public void drawGuideLine(Graphics g) {
        g.setColor(255, 255, 255);
        g.drawLine(36, 43, 36, 105);
    }

    /**
     * All shadows are painted before any piece, so no shadow covers a piece; descending index
     * order paints piece 0 last, on top.
     */
    public void drawPieces(Graphics g) {
        for (int i = pieces.length - 1; i >= 0; i--) {
            pieces[i].drawShadow(g);
        }

        for (int j = pieces.length - 1; j >= 0; j--) {
            pieces[j].draw(g);
        }
    }

    /**
     * False while any counter is from 1 to 9, the range drawMarkers blinks in; 0 and values of 10
     * or more count as done.
     */
    public boolean noPendingMarks() {
        for (int i = 0; i < markCounts.length; i++) {
            if (markCounts[i] > 0 && markCounts[i] < 10) {
                return false;
            }
        }

        return true;
    }

    // Blinks a marker at the pocket of each recently pocketed piece.
    public void drawMarkers(Graphics g) {
        // Even counts draw nothing, so the frame blinks as the count rises through 1, 3, 5, 7 and
        // 9.
        for (int i = 0; i < markCounts.length; i++) {
            if (markCounts[i] > 0 && markCounts[i] % 2 == 1 && markCounts[i] < 10) {
                ScreenPainter.drawBigBallFrame(g, markerPoints[pieces[i].getPocketIndex()][0] - 3,
                        markerPoints[pieces[i].getPocketIndex()][1] - 3, i);
            }
        }
    }

    /**
     * Centred row of the current side's list: the even list for turn 0, the odd list for turn 1,
     * and nothing for turn 2.
     */
    public void drawPrimary(Graphics g, int i) {
        if (turn == 0) {
            ScreenPainter.drawBallRowCentered(g, evenMoves, evenPieces, i);
        } else if (turn == 1) {
            ScreenPainter.drawBallRowCentered(g, oddMoves, oddPieces, i);
        }
    }

    /**
     * Right-aligned row of the other side's list: the odd list for turn 0, the even list for turn
     * 1, and nothing for turn 2.
     */
    public void drawSecondary(Graphics g, int i) {
        if (turn == 0) {
            ScreenPainter.drawBallRowRight(g, oddMoves, oddPieces, i);
        } else if (turn == 1) {
            ScreenPainter.drawBallRowRight(g, evenMoves, evenPieces, i);
        }
    }

    /**
     * Centred row for the current side and left-aligned row for the other; turn 2 draws nothing.
     */
    public void drawBoth(Graphics g, int i) {
        if (turn == 0) {
            ScreenPainter.drawBallRowCentered(g, evenMoves, evenPieces, i);
            ScreenPainter.drawBallRowLeft(g, oddMoves, oddPieces, i);
        } else if (turn == 1) {
            ScreenPainter.drawBallRowCentered(g, oddMoves, oddPieces, i);
            ScreenPainter.drawBallRowLeft(g, evenMoves, evenPieces, i);
        }
    }

    // Draws the dotted aiming line ahead of the main piece and the cue behind it.
    public void drawTrail(Graphics g, int i, int j, int k) {
        // i is the angle index passed to Ball.cosOf and Ball.sinOf, whose products are divided by
        // 1000, and k sets how far back the cue starts; nothing is drawn while piece 0 moves.
        g.setColor(255, 255, 255);

        if (!pieces[0].isMoving()) {
            int l = -1;
            g.setColor(255, 255, 255);

            // Twenty-one dots, l from 0 to 20, each 5 units farther along the aim from piece 0's
            // cell position.
            do {
                l++;
                g.fillRect(
                        (pieces[0].getCellX()) + (Ball.cosOf(i) * l * 5) / 1000,
                        (pieces[0].getCellY()) + (Ball.sinOf(i) * l * 5) / 1000,
                        1, 1);
            } while (l < 20);

            // i1 begins at 4 + k * 2 / 10 and grows by one before each square, so with k 50 the 42
            // squares, j1 9 to 50, lie 15 to 56 units behind piece 0.
            int i1 = 4 + (k * 2) / 10;
            int j1 = 8;
            int k1 = 2;
            g.setColor(128, 64, 0);
            int l1 = j1 / 20 + 3;

            // Squares for j1 9 and 10 are the dark blue tip, 11 and 14 white, 12 and 13 light
            // blue, and 15 to 50 brown.
            do {
                j1++;
                i1++;
                g.setColor(128, 64, 0);
                k1 = 2;
                if (j1 < 11) {
                    g.setColor(37, 11, 158);
                } else if (j1 > 11 && j1 < 14) {
                    g.setColor(75, 123, 189);
                } else if (j1 < 15) {
                    g.setColor(255, 255, 255);
                }
                // Subtracting the cos and sin terms puts the cue on the side of piece 0 opposite
                // the dotted line; k1 is always 2, and the k1 / 2 offset centres each 2 by 2
                // square on its point.
                g.fillRect(
                        (pieces[0].getCellX()) - (Ball.cosOf(i) * i1 * 1) / 1000 - k1 / 2,
                        (pieces[0].getCellY()) - (Ball.sinOf(i) * i1 * 1) / 1000 - k1 / 2,
                        k1, k1);
            } while (j1 < 50);
        }
    }

    /**
     * True when k lies between i and j inclusive, in either order: inRange(10, 5, 7) and
     * inRange(5, 10, 7) are both true, and inRange(5, 10, 11) is false.
     */
    public boolean inRange(int i, int j, int k) {
        if (k <= j && k >= i) {
            return true;
        }
        return k >= j && k <= i;
    }

    // Places the main piece where a shot reaches a target piece, then moves it clear of overlaps.
    public void autoPlay() {
        int i;
        int ptr;

        // Turn 0 scans odd indices 1 to 13, turn 1 even indices 2 to 14, and turn 2 every index
        // from 1 to 14; the bound pieces.length - 1 keeps index 15 out of this scan.
        if (turn == 0) {
            i = 1;
            ptr = 2;
        } else if (turn == 1) {
            i = 2;
            ptr = 2;
        } else {
            i = 1;
            ptr = 1;
        }

        int target = 0;
        // True when turn is 0 and the odd list holds 7, or turn is 1 and the even list holds 7;
        // turn 2 never sets it. The search then tries only piece 15.
        boolean canHitEightBall = turn == 0 && oddMoves == 7 || turn == 1 && evenMoves == 7;

        if (canHitEightBall) {
            // Each probe point gives a start with x fixed at Ball.startPositions[0][0] and y from
            // projectYBounce. Starts outside x 11000 to 117000 or y 46000 to 102000 are skipped,
            // and the first start whose predictCollisionFrom toward piece 15 returns 15 becomes
            // piece 0's position.
            for (int j = 0; j < probePoints.length; j++) {
                int ax = Ball.startPositions[0][0];
                int egx = pieces[15].getPosX() - ax;
                int ay = pieces[15].projectYBounce(probePoints[j][0], probePoints[j][1]);
                int ego = pieces[15].getPosY() - ay;

                if (ax > 117000 || ax < 11000 || ay > 102000 || ay < 46000) {
                    continue;
                }
                target = pieces[0].predictCollisionFrom(pieces, ax, ay, egx, ego, 90);
                if (target == 15) {
                    pieces[0].setPosX(ax);
                    pieces[0].setPosY(ay);
                    break;
                }
            }

            // Piece 0 then slides along y by dir, -1 when x is above 74000 and 1 otherwise, until
            // isBlocked is false; if no start matched, piece 0 keeps its earlier position and is
            // only slid clear.
            int dir = -1;
            if (pieces[0].getPosX() > 74000) {
                dir = -1;
            } else {
                dir = 1;
            }
            for (; isBlocked(); slideMain(dir, true)) {
                ;
            }
        } else {
            // The labelled break leaves both loops at the first candidate and probe point whose
            // prediction hits that candidate, so lower indices win.
            cue_ball_search:
            for (int idx = i; idx < pieces.length - 1; idx += ptr) {
                if (pieces[idx].isPocketed()) {
                    continue;
                }

                for (int j = 0; j < probePoints.length; j++) {
                    int ax = Ball.startPositions[0][0];
                    int egx = pieces[idx].getPosX() - ax;
                    int ay = pieces[idx].projectYBounce(probePoints[j][0], probePoints[j][1]);
                    int ego = pieces[idx].getPosY() - ay;
                    if (ax > 117000 || ax < 11000 || ay > 102000 || ay < 46000) {
                        continue;
                    }
                    target = pieces[0].predictCollisionFrom(pieces, ax, ay, egx, ego, 90);
                    if (target == idx) {
                        pieces[0].setPosX(ax);
                        pieces[0].setPosY(ay);
                        break cue_ball_search;
                    }
                }
            }

            int dir = -1;
            if (pieces[0].getPosX() > 74000) {
                dir = -1;
            } else {
                dir = 1;
            }
            for (; isBlocked(); slideMain(dir, true)) {
                ;
            }
        }
    }

    // Aims the main piece at a reachable target piece and shoots.
    public void autoFinish() {
        int self = 0;
        int i;
        int ptr;

        // Same candidate choice as autoPlay: odd indices for turn 0, even for turn 1, every index
        // from 1 to 14 for turn 2.
        if (turn == 0) {
            i = 1;
            ptr = 2;
        } else if (turn == 1) {
            i = 2;
            ptr = 2;
        } else {
            i = 1;
            ptr = 1;
        }

        boolean canHitEightBall = turn == 0 && oddMoves == 7 || turn == 1 && evenMoves == 7;

        if (canHitEightBall) {
            self = 1;

            // Each probe point is projected through projectX and projectY and used only if it lies
            // between piece 15 and piece 0 on both axes. The loop stops at the first one whose
            // predictCollision from piece 0 returns 15, with self set to 0.
            for (int j = 0; j < probePoints.length; j++) {
                targetX = pieces[15].projectX(probePoints[j][0], probePoints[j][1]);
                targetY = pieces[15].projectY(probePoints[j][0], probePoints[j][1]);
                if (!inRange(pieces[15].getPosX(), pieces[0].getPosX(), targetX)
                        || !inRange(pieces[15].getPosY(), pieces[0].getPosY(), targetY)) {
                    continue;
                }

                if (pieces[0].predictCollision(pieces, targetX - pieces[0].getPosX(), targetY - pieces[0].getPosY(), 90) == 15) {
                    self = 0;
                    break;
                }
            }

            if (self == 0) {
                // Shoots at targetX/targetY even with no predicted hit; these then hold the last
                // projection computed, possibly from an earlier call. A strength of 90 becomes 126
                // in strikeMainScaled.
                strikeMainScaled(targetX - pieces[0].getPosX(), targetY - pieces[0].getPosY(), 90, 3, 3);
            } else {
                strikeMainScaled(targetX - pieces[0].getPosX(), targetY - pieces[0].getPosY(), 90, 3, 3);
            }
        } else {
            // self stays 1 until a probe point gives a hit on candidate i1; then both loops stop
            // and targetX and targetY keep that hit's aim point.
            self = 1;
            for (int i1 = i; i1 < pieces.length - 1; i1 += ptr) {
                if (pieces[i1].isPocketed()) {
                    continue;
                }

                self = 1;
                for (int j1 = 0; j1 < probePoints.length; j1++) {
                    targetX = pieces[i1].projectX(probePoints[j1][0], probePoints[j1][1]);
                    targetY = pieces[i1].projectY(probePoints[j1][0], probePoints[j1][1]);
                    if (!inRange(pieces[i1].getPosX(), pieces[0].getPosX(), targetX)
                            || !inRange(pieces[i1].getPosY(), pieces[0].getPosY(), targetY)) {
                        continue;
                    }
                    if (pieces[0].predictCollision(pieces, targetX - pieces[0].getPosX(),
                            targetY - pieces[0].getPosY(), 90) == i1) {
                        self = 0;
                        break;
                    }
                }

                if (self != 0) {
                    continue;
                }
                break;
            }

            if (self == 0) {
                // Both branches fire the same shot with strength 90 and spin indices 3 and 3; with
                // no hit found, the aim is the last projection computed.
                strikeMainScaled(targetX - pieces[0].getPosX(), targetY - pieces[0].getPosY(), 90, 3, 3);
            } else {
                strikeMainScaled(targetX - pieces[0].getPosX(), targetY - pieces[0].getPosY(), 90, 3, 3);
            }
        }
    }

    /**
     * Positions are divided by 1000 to get pixels, and the hand is drawn 13 pixels left and 7 up
     * of piece 0.
     */
    public void drawMain(Graphics g) {
        ScreenPainter.drawHand(g, pieces[0].getPosX() / 1000 - 13, pieces[0].getPosY() / 1000 - 7);
    }
}
