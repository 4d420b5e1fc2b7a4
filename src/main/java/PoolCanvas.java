/*
 * Runs a pool-style game screen as a state machine: the integer field state decides what paint
 * draws and how keyPressed reacts, and a CanvasRepainter running on its own thread, with its
 * interval switched between 80 and 30, drives the frames. Each paint first looks for an incoming
 * challenge message, then serves a pending back-buffer blit, a pending redraw into the 128x128
 * back buffer, fast paths for states 30, 14 and 5, and finally a switch over the remaining states.
 * A shot moves from ball placement (19 or 17) through angle (14), cue point (15) and power (16) to
 * the strike (29), then to 30 and to 5, where pieces move and table.advance picks the next state.
 * In messaging play (playerMode 3) each strike is written as six numbers into pendingMessage and
 * sent to the other phone, and the reply is replayed in states 35 and 36. Names, scores and the
 * sound flag live in settingsStore; a saved game lives in recordStore.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PoolCanvas extends FullCanvas
{
    private static Display display;
    Random random;
    CanvasRepainter loop;
    Thread thread;
    private ScoreCounter shots;
    private PuzzleBoard table;
    /**
     * When true, the next paint draws the whole game into backBuffer instead of the screen and
     * then clears the flag; states 14 and 30 later blit that buffer and draw only the changing
     * parts over it.
     */
    private boolean redrawing;
    /**
     * Starts at 0, so the first paint shows the loading screen and the second one runs
     * initialisation.
     */
    int state = 0;
    int unusedCounter = 0;
    Snooker game;
    private Image logo;
    /**
     * State to go back to from the menu (3) or from the challenge prompt (53); also read by
     * hasLocalPlay and by the menu, which hides item 0 while it is 2.
     */
    int savedState;
    private int menuIndex;
    private int subMenuIndex;
    /**
     * Aim direction in degrees, kept in 0..359 by the wrap in state 14.
     */
    private int aimAngle = 70;
    /**
     * Degrees added to aimAngle each frame; a LEFT or RIGHT press sets it to 1 or -1, paint grows
     * it while the key is held, and keyReleased sets it back to 0.
     */
    private int angleSpeed = 0;
    /**
     * Movement speeds handed to stepMain and slideMain while the main piece is placed in states 17
     * and 19; UP and DOWN set dragY to -1 or 1.
     */
    private int dragX = 0;
    private int dragY = 0;
    private int powerSpeed = 0;
    /**
     * Shot strength in 0..100, raised in steps of 15 while FIRE is held in state 16.
     */
    private int power = 0;
    /**
     * Cue contact point on a 0..6 grid in each axis; 3,3 is the middle and is restored after every
     * shot.
     */
    private int cueX = 3;
    private int cueY = 3;
    private int cueSpeedX = 0;
    private int cueSpeedY = 0;
    /**
     * Frames shown so far on an end screen; each end screen returns to the title once it passes
     * 25.
     */
    private int frameCounter = 0;
    private int animFrame = 0;
    /**
     * 0 plays against the computer ("com" labels), 2 is a solo game that counts shots and stops
     * after 15 moves, 3 is play between two phones; drawTurnLabel also has p1/p2 labels for 1.
     */
    private int playerMode = 0;
    /**
     * Frame counter for the computer's turn in states 22 and 23.
     */
    private int stepCount = 0;
    /**
     * Selected answer (0 or 1) in the yes/no screens 40 and 53.
     */
    private int option = 0;
    /**
     * Connection screen choice: 0 enters the opponent's number, 1 waits for a message.
     */
    private int mode = 0;
    /**
     * Digits typed in states 38 and 39, at most 5; sent ahead of areaCodeSuffix in the first
     * message.
     */
    private String areaCodePrefix = "";
    private String areaCodeSuffix = "";
    private String numberLabel = "";
    /**
     * Digits of the opponent's number typed in state 32, at most 30; a "+" is put in front when it
     * is stored in opponentNumber.
     */
    private String typedNumber = "";
    private String opponentNumber = "";
    private int numberCursor = 0;
    private SmsSender messenger = null;
    private SmsReceiver receiver = null;
    /**
     * While true, the next sendMessage sends an opening text with the area code instead of shot
     * data; set by showMenu and resetGame and cleared by each send.
     */
    private boolean firstMessage;
    /**
     * Frame counter of the replay in state 36; the received position is applied at step 1 and the
     * strike at step 10.
     */
    private int replayStep;
    private int replayX;
    private int replayY;
    private int replayAngle;
    private int replayPower;
    private int replayCueX;
    private int replayCueY;
    /**
     * ballInPlay is set while state 17 runs and freeBall while state 19 runs; state 5 clears both,
     * and a -7 press in the aiming states uses them to return to the matching placement state.
     */
    private boolean ballInPlay;
    private boolean freeBall;
    /**
     * Counts title frames; the sound in state 2 plays only when it reaches 2, so the title sound
     * plays once per showMenu.
     */
    private int warmupCount = 0;
    /**
     * The table phase that belongs to this phone: 0 for the phone that sent the invitation and got
     * a reply (state 34), 1 for the phone that answered one (states 33 and 51).
     */
    private int localTurn;
    /**
     * Set once a two-phone match starts; while true, paint skips its scan for incoming challenge
     * messages.
     */
    private boolean awaitingReply;
    Image backBuffer;
    Graphics backGraphics;
    /**
     * Unparsed text left from the last received message; parseReplay stores the rest of the string
     * after one shot, so several shots in one message are replayed one after another.
     */
    private String replayData = "";
    /**
     * Shot numbers built up by appendShotData and sent and emptied by sendMessage.
     */
    private String pendingMessage = "";
    private static boolean messagingAvailable = false;
    SoundPlayer soundPlayer = new SoundPlayer();
    HighScoreStore recordStore = new HighScoreStore();
    /**
     * Set when the menu resumes state 5, so the next paint only blits backBuffer to the screen.
     */
    boolean needsBlit = false;
    /**
     * In state 35, whether the main piece is drawn while waiting; true when the opponent begins
     * with a ball placement.
     */
    boolean replaying;
    /**
     * Frames spent waiting in states 33, 35 and 51; past 800 the wait is given up.
     */
    private int timeout;
    ScoreStore settingsStore = new ScoreStore();
    static boolean initialized = false;
    /**
     * Table of five names and scores shared by every instance; the ranking is ascending, so a
     * lower shot count ranks higher.
     */
    static String names[] = new String[5];
    static int scores[] = {
        0, 0, 0, 0, 0
    };

    /**
     * keyPressed drops every key while loop.paused is true, so input stays blocked until this
     * runs.
     */
    void unlockInput()
    {
        loop.paused = false;
    }

    /**
     * The store returns 11 strings: indexes 0-4 are names, 5-9 are scores and 10 is the sound
     * flag, where "0" means on; Integer.parseInt throws NumberFormatException if a stored score is
     * not numeric.
     */
    private void loadScores()
    {
        String s[] = settingsStore.readAllRecords();
        for(int i = 0; i < 5; i++)
        {
            names[i] = s[i];
            scores[i] = Integer.parseInt(s[i + 5]);
        }

        if(Integer.parseInt(s[10]) == 0)
            soundPlayer.enabled = true;
        else
            soundPlayer.enabled = false;
    }

    /**
     * Writes the same layout with 1-based record ids: names to 1-5, scores to 6-10 and the sound
     * flag to 11, then closes both stores.
     */
    void saveScores()
    {
        for(int i = 0; i < 5; i++)
        {
            settingsStore.updateRecord(names[i], i + 1);
            settingsStore.updateRecord("" + scores[i], i + 6);
        }

        if(soundPlayer.enabled)
            settingsStore.updateRecord("0", 11);
        else
            settingsStore.updateRecord("1", 11);
        settingsStore.closeStore();
        recordStore.closeStore();
    }

    /**
     * Puts the current shot count before the first entry it beats; setting i to 1000 ends the loop
     * so only one insert happens. Example: scores {10,12,20,30,40} and a count of 15 give i = 2,
     * and the table becomes {10,12,15,20,30}, with 40 dropped. A tie never qualifies because the
     * test is strict.
     */
    public void recordScore(String s)
    {
        for(int i = 0; i < 5; i++)
            if(shots.getScore() < scores[i])
            {
                insertScore(shots.getScore(), s, i);
                i = 1000;
            }

    }

    /**
     * Moves entries j..3 down one place from the bottom, dropping slot 4, and then writes the new
     * entry at j.
     */
    private void insertScore(int i, String s, int j)
    {
        for(int k = 4; k > j; k--)
        {
            names[k] = names[k - 1];
            scores[k] = scores[k - 1];
        }

        names[j] = s;
        scores[j] = i;
    }

    /**
     * Uses the same strict test as recordScore, so name entry is offered only when recordScore
     * will really insert.
     */
    private boolean isHighScore()
    {
        for(int i = 0; i < 5; i++)
            if(shots.getScore() < scores[i])
                return true;

        return false;
    }

    /**
     * Runs from paint state 1; the back buffer has the same 128x128 size as the board and menus
     * drawn in this class.
     */
    public void initGame()
    {
        DeviceControl.setLights(0, 100);
        loadScores();
        random = new Random();
        ScreenPainter.loadImages();
        shots = new ScoreCounter();
        table = new PuzzleBoard();
        menuIndex = 0;
        subMenuIndex = 0;
        redrawing = false;
        backBuffer = Image.createImage(128, 128);
        backGraphics = backBuffer.getGraphics();
    }

    /**
     * State 50 makes the next paint call showMenu, so the image swap happens during painting.
     */
    public void scheduleMenu()
    {
        state = 50;
    }

    /**
     * State 2 is the title screen; resetting warmupCount replays the title sound, clearing
     * awaitingReply lets paint notice challenge messages again, and firstMessage makes the next
     * send an opening text.
     */
    public void showMenu()
    {
        ScreenPainter.releaseMainImages();
        ScreenPainter.loadTitleImages();
        state = 2;
        warmupCount = 1;
        awaitingReply = false;
        firstMessage = true;
    }

    /**
     * Class.forName throws when the messaging API is missing; messagingAvailable then stays false
     * and messenger and receiver stay null. The repaint thread starts before the logo loads, and
     * paint state 0 draws that logo.
     */
    public PoolCanvas(Display display1, Snooker snooker)
    {
        try
        {
            Class.forName("javax.wireless.messaging.MessageConnection");
            messenger = new SmsSender();
            receiver = new SmsReceiver();
            messagingAvailable = true;
        }
        catch(Exception ex)
        {
            messagingAvailable = false;
        }
        display = display1;
        game = snooker;
        loop = new CanvasRepainter(this);
        thread = new Thread(loop);
        loop.interval = 80;
        thread.start();
        try
        {
            logo = Image.createImage("/mbounce.png");
        }
        catch(Exception ex) { }
    }

    /**
     * Puts the shot count, board and shot controls back to their starting values; the receiver and
     * sender are reset only when messaging exists, because both are null otherwise.
     */
    public void resetGame()
    {
        shots.reset();
        table.reset();
        aimAngle = 80;
        angleSpeed = 0;
        dragX = 0;
        dragY = 0;
        powerSpeed = 0;
        power = 0;
        frameCounter = 0;
        cueX = 3;
        cueY = 3;
        mode = 0;
        numberCursor = 0;
        firstMessage = true;
        if(messagingAvailable)
        {
            receiver.reset();
            messenger.markUnsent();
        }
    }

    /**
     * i is the vertical offset handed to the top background, -46 in the solo mode.
     */
    private void drawBoard(Graphics g, int i)
    {
        ScreenPainter.drawBackground(g);
        ScreenPainter.drawTopBackground(g, i);
    }

    private void drawHud(Graphics g)
    {
        ScreenPainter.drawTitle(g);
        ScreenPainter.drawButton(g, 0);
        ScreenPainter.drawButton(g, 2);
    }

    /**
     * Blinks: nothing is drawn when animFrame is in 8..12 of its 20-frame cycle. With localTurn 0
     * the wait is for p2, otherwise for p1.
     */
    private void drawWaiting(Graphics g)
    {
        if(animFrame < 0 || animFrame >= 8 && animFrame <= 12)
            return;
        if(localTurn == 0)
            ScreenPainter.drawAlphanumericText(g, 117, "waiting p2");
        else
            ScreenPainter.drawAlphanumericText(g, 117, "waiting p1");
    }

    /**
     * Draws only during animFrame 0..7 of the 20-frame cycle; against the computer, the "com turn"
     * label shows only on even frames. In solo mode it shows the shot count, singular when it is 1
     * or less, or "add 5 shots" in state 17.
     */
    private void drawTurnLabel(Graphics g)
    {
        if(playerMode == 1 && animFrame >= 0 && animFrame < 8)
            if(table.getPhase() == 0)
                ScreenPainter.drawAlphanumericText(g, 117, "p1 turn");
            else
                ScreenPainter.drawAlphanumericText(g, 117, "p2 turn");
        if(playerMode == 0 && animFrame >= 0 && animFrame < 8)
            if(table.getPhase() == 0)
                ScreenPainter.drawAlphanumericText(g, 117, "p1 turn");
            else
            if(animFrame % 2 == 0)
                ScreenPainter.drawAlphanumericText(g, 117, "com turn");
        if(playerMode == 2 && animFrame >= 0 && animFrame < 8)
            if(state == 17)
                ScreenPainter.drawAlphanumericText(g, 117, "add 5 shots");
            else
            if(shots.getScore() <= 1)
                ScreenPainter.drawAlphanumericText(g, 117, shots.getScore() + " shot");
            else
                ScreenPainter.drawAlphanumericText(g, 117, shots.getScore() + " shots");
    }

    /**
     * Draws a full frame for the game states and advances their logic; when redrawing is set, g is
     * backGraphics, so the whole frame goes into the buffer. Case 5 repeats the outcome logic of
     * paint's state-5 fast path, so the two must change together.
     */
    private void drawGame(Graphics g)
    {
        int offset = 0;
        // The solo board is drawn 46 pixels higher, and the two piece rows are drawn as one row
        // 120 below that.
        if(playerMode == 2)
            offset = -46;
        drawBoard(g, offset);
        // animFrame cycles 0..19 here; the label windows 0..7 and 10..17 are based on that cycle.
        animFrame = (animFrame + 1) % 20;
        ScreenPainter.drawButton(g, 0);
        ScreenPainter.drawButton(g, 4);
        ScreenPainter.drawTimeGauge(g, power, offset);
        ScreenPainter.drawBigBallAt(g, cueX, cueY, offset);
        ScreenPainter.drawPlayerPanel(g, table.getTurn(), playerMode);
        if(playerMode != 2)
        {
            table.drawPrimary(g, offset);
            table.drawSecondary(g, offset);
        } else
        {
            table.drawBoth(g, offset + 120);
        }
        table.paintIdle(aimAngle, g);
        g.setColor(0, 0, 0);
        switch(state)
        {
        case 5:
            // While a buffer redraw is pending, the move step is skipped so the pieces do not move
            // twice in one frame.
            if(redrawing)
                return;
            animFrame = 0;
            ballInPlay = false;
            freeBall = false;
            table.applyMoves(soundPlayer, playerMode);
            table.drawPieces(g);
            table.drawMarkers(g);
            // Shot processing waits until every piece has settled and no marks are pending.
            if(!table.allPiecesPlaced() || !table.noPendingMarks())
                break;
            shots.increment();
            // Outcome codes from advance: 0 and 6 add five shots and go to ball placement (17); 1
            // goes to 17 without a penalty except in solo mode, which aims again (14); 5 matches 0
            // outside solo mode and aims again in it; 2 and 3 end the game (p1 win, or p2/com win)
            // outside solo mode; 4 always aims again.
            int result = table.advance(false);
            // The solo game ends after 15 moves, with five shots added if isExited reports true.
            if(playerMode == 2 && table.getTotalMoves() == 15)
            {
                if(table.isExited())
                    shots.addFive();
                state = 20;
                return;
            }
            if(result == 0)
            {
                shots.addFive();
                state = 17;
            } else
            if(result == 1)
            {
                if(playerMode != 2)
                {
                    state = 17;
                } else
                {
                    // Going into aiming always sets redrawing and asks for a repaint, because the
                    // state-14 fast path blits the buffer and draws only the aim trail on top.
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(result == 6)
            {
                shots.addFive();
                state = 17;
            } else
            if(result == 5)
            {
                if(playerMode != 2)
                {
                    shots.addFive();
                    state = 17;
                } else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(result == 2)
            {
                if(playerMode != 2)
                {
                    frameCounter = 0;
                    state = 6;
                } else
                if(table.isExited())
                {
                    shots.addFive();
                    state = 17;
                } else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(result == 3)
            {
                if(playerMode != 2)
                {
                    frameCounter = 0;
                    state = 7;
                } else
                if(table.isExited())
                {
                    shots.addFive();
                    state = 17;
                } else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(result == 4)
            {
                redrawing = true;
                repaint();
                state = 14;
            }
            // The main piece is reset only when the next step is ball placement; then every
            // control speed, the cue point and the power go back to their starting values so the
            // next shot starts fresh, and the frame interval goes back to 80.
            if(state == 17)
                table.resetMainPiece();
            table.refresh();
            loop.interval = 80;
            angleSpeed = 0;
            dragX = 0;
            dragY = 0;
            powerSpeed = 0;
            cueX = 3;
            cueY = 3;
            cueSpeedX = 0;
            cueSpeedY = 0;
            power = 0;
            break;

        case 6:
            table.drawPieces(g);
            if(frameCounter % 2 == 0)
                ScreenPainter.drawAlphanumericText(g, 117, "p1 win");
            if(frameCounter == 1)
                soundPlayer.playCushion();
            frameCounter++;
            if(frameCounter > 25)
                showMenu();
            break;

        case 7:
            table.drawPieces(g);
            if(playerMode == 0)
            {
                if(frameCounter % 2 == 0)
                    ScreenPainter.drawAlphanumericText(g, 117, "com win");
            } else
            if(frameCounter % 2 == 0)
                ScreenPainter.drawAlphanumericText(g, 117, "p2 win");
            if(frameCounter == 1 && playerMode != 0)
                soundPlayer.playCushion();
            if(frameCounter == 1 && playerMode == 0)
                soundPlayer.playPocket();
            frameCounter++;
            if(frameCounter > 25)
                showMenu();
            break;

        case 14:
            // In the computer's phase there is no aiming; stepCount counts the computer's delay in
            // state 22.
            if(playerMode == 0 && table.getPhase() == 1)
            {
                state = 22;
                stepCount = 0;
            } else
            {
                if(!redrawing && animFrame >= 10 && animFrame < 18)
                    ScreenPainter.drawAlphanumericText(g, 117, "angle");
                // Wrap example: aimAngle 5 with angleSpeed -10 gives -5, then +360 gives 355, and
                // % 360 keeps it.
                aimAngle += angleSpeed;
                if(angleSpeed != 0)
                    if(angleSpeed > 0)
                        angleSpeed = 10;
                    else
                        angleSpeed = -10;
                if(angleSpeed > 45)
                    angleSpeed = 45;
                if(angleSpeed < -45)
                    angleSpeed = -45;
                if(aimAngle < 0)
                    aimAngle += 360;
                aimAngle %= 360;
                // With a free ball the aim is held out of the two middle quadrants: 120 becomes 90
                // and 200 becomes 270, while 0..90 and 270..359 stay as they are.
                if(freeBall)
                    if(aimAngle > 90 && aimAngle < 180)
                        aimAngle = 90;
                    else
                    if(aimAngle > 180 && aimAngle < 270)
                        aimAngle = 270;
            }
            table.drawPieces(g);
            if(!redrawing)
                drawTurnLabel(g);
            if((playerMode != 0 || table.getPhase() != 1) && !redrawing)
                table.drawTrail(g, aimAngle, animFrame, power);
            break;

        case 15:
            if(animFrame >= 10 && animFrame < 18)
                ScreenPainter.drawAlphanumericText(g, 117, "spin");
            if(animFrame != 0)
                ScreenPainter.drawCenterFrame(g, offset);
            // The cue point moves one grid step per frame while a direction key is held, clamped
            // to 0..6; example: cueX 6 with cueSpeedX 1 stays 6.
            cueX += cueSpeedX;
            cueY += cueSpeedY;
            if(cueX < 0)
                cueX = 0;
            if(cueX > 6)
                cueX = 6;
            if(cueY < 0)
                cueY = 0;
            if(cueY > 6)
                cueY = 6;
            table.drawPieces(g);
            drawTurnLabel(g);
            if(!redrawing)
                table.drawTrail(g, aimAngle, animFrame, power);
            break;

        case 16:
            if(animFrame >= 10 && animFrame < 18)
                ScreenPainter.drawAlphanumericText(g, 117, "power");
            if(animFrame != 0)
                ScreenPainter.drawLeftFrame(g, offset);
            // Power climbs by 15 per frame while FIRE is held; example: 90 + 15 = 105 is capped to
            // 100, and the % 101 then leaves 100. A negative value wraps by adding 101.
            power += powerSpeed * 15;
            if(power < 0)
                power += 101;
            if(power > 100)
                power = 100;
            power %= 101;
            table.drawPieces(g);
            drawTurnLabel(g);
            if(!redrawing)
                table.drawTrail(g, aimAngle, animFrame, power);
            break;

        case 17:
            // Marks that placement follows a foul, so the -7 key in the aiming states comes back
            // here and not to 19.
            ballInPlay = true;
            if(playerMode == 0 && table.getPhase() == 1)
            {
                state = 23;
                stepCount = 0;
            } else
            {
                if(animFrame >= 10 && animFrame < 18)
                    ScreenPainter.drawAlphanumericText(g, 117, "free ball");
                // The true flag separates this placement from the free-ball start in state 19,
                // which passes false.
                table.stepMain(dragX, true);
                table.slideMain(dragY, true);
                if(dragX != 0)
                    if(dragX > 0)
                        dragX = 5;
                    else
                        dragX = -5;
                if(dragX > 20)
                    dragX = 20;
                if(dragX < -20)
                    dragX = -20;
                if(dragY != 0)
                    if(dragY > 0)
                        dragY = 5;
                    else
                        dragY = -5;
                if(dragY > 20)
                    dragY = 20;
                if(dragY < -20)
                    dragY = -20;
            }
            table.drawGuideLine(g);
            table.drawPieces(g);
            table.drawMain(g);
            drawTurnLabel(g);
            break;

        case 19:
            freeBall = true;
            if(animFrame >= 10 && animFrame < 18)
                ScreenPainter.drawAlphanumericText(g, 117, "free ball");
            table.stepMain(dragX, false);
            table.slideMain(dragY, false);
            if(dragX != 0)
                if(dragX > 0)
                    dragX = 5;
                else
                    dragX = -5;
            if(dragX > 20)
                dragX = 20;
            if(dragX < -20)
                dragX = -20;
            if(dragY != 0)
                if(dragY > 0)
                    dragY = 5;
                else
                    dragY = -5;
            if(dragY > 20)
                dragY = 20;
            if(dragY < -20)
                dragY = -20;
            table.drawGuideLine(g);
            table.drawPieces(g);
            table.drawMain(g);
            drawTurnLabel(g);
            break;

        case 20:
            table.drawPieces(g);
            if(frameCounter % 2 == 0)
                ScreenPainter.drawAlphanumericText(g, 117, shots.getScore() + " shots");
            if(frameCounter == 1)
                soundPlayer.playCushion();
            frameCounter++;
            if(frameCounter > 25)
            {
                // After 25 frames of the result, a qualifying count leaves the screen black and
                // hands over to name entry, with savedState recording where it came from.
                if(isHighScore())
                {
                    savedState = 20;
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 128, 128);
                    game.showNameEntry();
                } else
                {
                    showMenu();
                }
            }
            break;

        case 21:
            table.drawPieces(g);
            if(frameCounter % 2 == 0)
                ScreenPainter.drawAlphanumericText(g, 117, "you lose");
            if(frameCounter == 1)
                soundPlayer.playPocket();
            frameCounter++;
            if(frameCounter > 25)
                showMenu();
            break;

        case 22:
            table.drawPieces(g);
            if(animFrame >= 8)
                animFrame = 0;
            drawTurnLabel(g);
            // The computer's turn waits about 10 frames, then finishes its shot and goes through
            // the same buffer redraw and state 30 as a player's strike.
            stepCount++;
            if(stepCount > 10)
            {
                table.autoFinish();
                soundPlayer.playCueHit();
                redrawing = true;
                repaint();
                loop.interval = 30;
                state = 30;
            }
            break;

        case 23:
            table.drawPieces(g);
            table.drawMain(g);
            if(animFrame >= 8)
                animFrame = 0;
            drawTurnLabel(g);
            stepCount++;
            // The computer places its ball at frame 10, shows it until frame 15, and then moves to
            // the shot delay in state 22 with the counters reset.
            if(stepCount == 10)
                table.autoPlay();
            if(stepCount > 15)
            {
                stepCount = 0;
                animFrame = 0;
                state = 22;
            }
            break;

        case 29:
            if(animFrame >= 10 && animFrame < 18)
                ScreenPainter.drawAlphanumericText(g, 117, "power");
            if(animFrame != 0)
                ScreenPainter.drawLeftFrame(g, offset);
            table.drawPieces(g);
            drawTurnLabel(g);
            if(!redrawing)
                table.drawTrail(g, aimAngle, animFrame, 0);
            // The strike happens once: the state leaves 29 in this same frame. In messaging play
            // the shot is written into pendingMessage before any movement, so the opponent replays
            // it from the same start.
            table.strikeMain(aimAngle, power, cueX, cueY);
            soundPlayer.playCueHit();
            if(playerMode == 3)
                appendShotData();
            redrawing = true;
            repaint();
            // A 30 interval speeds up frames while pieces move; state 30 blits the fresh buffer
            // once and then hands over to state 5.
            loop.interval = 30;
            state = 30;
            break;

        case 35:
            timeout++;
            // After 800 frames with no shot from the opponent, the yes/no screen in state 40
            // appears with the first answer selected.
            if(timeout > 800)
            {
                option = 0;
                state = 40;
                return;
            }
            table.drawPieces(g);
            if(replaying)
                table.drawMain(g);
            drawWaiting(g);
            // Leftover shots from an earlier message are replayed before a new message is taken.
            if(!replayData.equals(""))
            {
                try
                {
                    parseReplay(replayData);
                }
                catch(Exception ex)
                {
                    return;
                }
                soundPlayer.playStart();
                state = 36;
                replayStep = 0;
            } else
            if(receiver.hasMessages())
            {
                replayData = receiver.takeMessage();
                // Messages beginning with "S" are the opening texts built by sendMessage, not shot
                // data, so they are dropped.
                if(replayData.substring(0, 1).equals("S"))
                {
                    replayData = "";
                    return;
                }
                // If the text does not parse, the frame ends and the state stays 35, so the wait
                // goes on.
                try
                {
                    parseReplay(replayData);
                }
                catch(Exception ex)
                {
                    return;
                }
                soundPlayer.playStart();
                state = 36;
                replayStep = 0;
            }
            break;

        case 36:
            table.drawPieces(g);
            // The received ball position is applied at step 1; the strike waits until step 10, so
            // the placed ball is shown for a few frames first.
            if(replayStep == 1)
            {
                table.setMainX(replayX);
                table.setMainY(replayY);
            } else
            if(replayStep == 10)
            {
                table.strikeMain(replayAngle, replayPower, replayCueX, replayCueY);
                soundPlayer.playCueHit();
                loop.interval = 30;
                state = 5;
            }
            replayStep++;
            break;
        }
    }

    // Reads six space-separated numbers of one shot; whatever follows is kept for the next shot.
    public void parseReplay(String s)
    {
        // Each field must end with a space. Example: "12 34 270 55 3 4 " gives x 12, y 34, angle
        // 270, power 55 and cue 3,4, leaving replayData "". Position values are not range-checked.
        // An out-of-range angle, power or cue value throws IllegalArgumentException, and fields
        // read before it keep their new values.
        replayX = Integer.parseInt(s.substring(0, s.indexOf(' ')));
        s = s.substring(s.indexOf(' ') + 1);
        replayY = Integer.parseInt(s.substring(0, s.indexOf(' ')));
        s = s.substring(s.indexOf(' ') + 1);
        replayAngle = checkRange(Integer.parseInt(s.substring(0, s.indexOf(' '))), 0, 359);
        s = s.substring(s.indexOf(' ') + 1);
        replayPower = checkRange(Integer.parseInt(s.substring(0, s.indexOf(' '))), 0, 100);
        s = s.substring(s.indexOf(' ') + 1);
        replayCueX = checkRange(Integer.parseInt(s.substring(0, s.indexOf(' '))), 0, 6);
        s = s.substring(s.indexOf(' ') + 1);
        replayCueY = checkRange(Integer.parseInt(s.substring(0, s.indexOf(' '))), 0, 6);
        s = s.substring(s.indexOf(' ') + 1);
        replayData = s;
    }

    /**
     * Both bounds are inclusive, so 0 and 359 pass for the angle.
     */
    private static int checkRange(int value, int min, int max)
    {
        if(value < min || value > max)
            throw new IllegalArgumentException();
        return value;
    }

    protected void paint(Graphics g)
    {
        // Looks for a challenge only outside a match and outside state 33, which reads its own
        // messages. A text containing "#" in state 34 is the invitation reply, so it is pushed
        // back for case 34 to read. Any other "S" text opens the challenge prompt 53 and keeps the
        // current state in savedState. Non-"S" messages are pushed back for the game states.
        if(messagingAvailable && !awaitingReply && state != 33 && receiver.hasMessages())
        {
            String message = receiver.takeMessage();
            boolean pushedBack = false;
            if(message.substring(0, 1).equals("S"))
            {
                if(state == 34)
                {
                    if(message.indexOf("#") != -1)
                    {
                        receiver.pushBack();
                        pushedBack = true;
                    }
                } else
                if(state == 2)
                {
                    ScreenPainter.releaseTitleImages();
                    ScreenPainter.loadBackgrounds();
                }
                if(!pushedBack)
                {
                    savedState = state;
                    state = 53;
                    option = 0;
                    return;
                }
            } else
            {
                receiver.pushBack();
            }
        }
        // Buffer steps come before the state logic: a blit serves a menu resume, and a redraw puts
        // a full frame into the buffer while drawing nothing on screen this time.
        if(needsBlit)
        {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            needsBlit = false;
            return;
        }
        if(redrawing)
        {
            drawGame(backGraphics);
            redrawing = false;
            return;
        }
        // The first frame after a strike: the stored board is blitted with the pieces over it, and
        // then moving continues in state 5.
        if(state == 30)
        {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            table.drawPieces(g);
            state = 5;
            return;
        }
        if(state == 14)
        {
            // Held-key aim speeds up by 2 per frame up to 30 degrees; a LEFT press gives aim steps
            // of 1, 3, 5 ... 29, then 30 every frame. Only the trail is drawn over the blitted
            // buffer, so the board is not repainted while aiming.
            aimAngle += angleSpeed;
            if(angleSpeed != 0)
                if(angleSpeed > 0)
                    angleSpeed += 2;
                else
                    angleSpeed -= 2;
            if(angleSpeed > 30)
                angleSpeed = 30;
            if(angleSpeed < -30)
                angleSpeed = -30;
            if(aimAngle < 0)
                aimAngle += 360;
            aimAngle %= 360;
            if(freeBall)
                if(aimAngle > 90 && aimAngle < 180)
                    aimAngle = 90;
                else
                if(aimAngle > 180 && aimAngle < 270)
                    aimAngle = 270;
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            table.drawTrail(g, aimAngle, animFrame, power);
            // This path counts animFrame over 60 frames, so its label windows (30..53 and 0..23)
            // are three times those of drawTurnLabel.
            animFrame = (animFrame + 1) % 60;
            if(animFrame >= 30 && animFrame < 54)
                ScreenPainter.drawAlphanumericText(g, 117, "angle");
            if(playerMode == 1 && animFrame >= 0 && animFrame < 24)
                if(table.getPhase() == 0)
                    ScreenPainter.drawAlphanumericText(g, 117, "p1 turn");
                else
                    ScreenPainter.drawAlphanumericText(g, 117, "p2 turn");
            if(playerMode == 0 && animFrame >= 0 && animFrame < 24)
                if(table.getPhase() == 0)
                    ScreenPainter.drawAlphanumericText(g, 117, "p1 turn");
                else
                    ScreenPainter.drawAlphanumericText(g, 117, "com turn");
            if(playerMode == 2 && animFrame >= 0 && animFrame < 24)
                if(state == 17)
                    ScreenPainter.drawAlphanumericText(g, 117, "add 5 shots");
                else
                if(shots.getScore() <= 1)
                    ScreenPainter.drawAlphanumericText(g, 117, shots.getScore() + " shot");
                else
                    ScreenPainter.drawAlphanumericText(g, 117, shots.getScore() + " shots");
            return;
        }
        if(state == 5)
        {
            // Only the lower background is redrawn each moving frame; the rest of the screen keeps
            // the last blit.
            ScreenPainter.drawLowerBackground(g);
            animFrame = 0;
            ballInPlay = false;
            freeBall = false;
            table.applyMoves(soundPlayer, playerMode);
            table.drawPieces(g);
            table.drawMarkers(g);
            if(table.allPiecesPlaced() && table.noPendingMarks())
            {
                shots.increment();
                int result = table.advance(false);
                if(playerMode == 2 && table.getTotalMoves() == 15)
                {
                    if(table.isExited())
                        shots.addFive();
                    state = 20;
                    return;
                }
                if(result == 0)
                {
                    shots.addFive();
                    state = 17;
                } else
                if(result == 1)
                {
                    if(playerMode != 2)
                    {
                        state = 17;
                    } else
                    {
                        redrawing = true;
                        repaint();
                        state = 14;
                    }
                } else
                if(result == 6)
                {
                    shots.addFive();
                    state = 17;
                } else
                if(result == 5)
                {
                    if(playerMode != 2)
                    {
                        shots.addFive();
                        state = 17;
                    } else
                    {
                        redrawing = true;
                        repaint();
                        state = 14;
                    }
                } else
                if(result == 2)
                {
                    if(playerMode != 2)
                    {
                        frameCounter = 0;
                        state = 6;
                    } else
                    if(table.isExited())
                    {
                        shots.addFive();
                        state = 17;
                    } else
                    {
                        redrawing = true;
                        repaint();
                        state = 14;
                    }
                } else
                if(result == 3)
                {
                    if(playerMode != 2)
                    {
                        frameCounter = 0;
                        state = 7;
                    } else
                    if(table.isExited())
                    {
                        shots.addFive();
                        state = 17;
                    } else
                    {
                        redrawing = true;
                        repaint();
                        state = 14;
                    }
                } else
                if(result == 4)
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
                if(state == 17)
                    table.resetMainPiece();
                table.refresh();
                loop.interval = 80;
                angleSpeed = 0;
                dragX = 0;
                dragY = 0;
                powerSpeed = 0;
                cueX = 3;
                cueY = 3;
                cueSpeedX = 0;
                cueSpeedY = 0;
                power = 0;
            }
            // In messaging play, queued shot data is sent when the turn has passed to the other
            // phase or the game has ended (states 6 and 7).
            if(playerMode == 3 && ((state == 17 || state == 14) && table.getPhase() != localTurn || state == 6 || state == 7) && !pendingMessage.equals(""))
                sendMessage();
            // When the next turn belongs to the other phone, this phone waits in state 35;
            // replaying is true when that turn begins with a ball placement.
            if(playerMode == 3 && (state == 17 || state == 14) && table.getPhase() != localTurn)
            {
                if(state == 17)
                    replaying = true;
                else
                    replaying = false;
                timeout = 0;
                state = 35;
            }
            return;
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        switch(state)
        {
        case 0:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 128, 168);
            g.drawImage(logo, 64, 25, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0, 0, 0);
            g.drawString("Loading...", 64, 55, Graphics.TOP | Graphics.HCENTER);
            // The loading screen is drawn for one frame; the next paint runs the slow
            // initialisation in state 1.
            state = 1;
            break;

        case 1:
            logo = null;
            // The order matters: resetGame uses the shot counter and board that initGame creates.
            initGame();
            showMenu();
            resetGame();
            break;

        case 2:
            drawHud(g);
            if(++warmupCount == 2)
                soundPlayer.playFoul();
            break;

        case 3:
            ScreenPainter.drawMenu(g, menuIndex, savedState, soundPlayer.enabled, hasLocalPlay(), recordStore.getHasRecords());
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 14:
        case 15:
        case 16:
        case 17:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 29:
        case 35:
        case 36:
        case 5:
        case 6:
        case 7:
            drawGame(g);
            break;

        case 8:
            ScreenPainter.drawButton(g, 0);
            ScreenPainter.drawButton(g, 4);
            break;

        case 9:
            frameCounter++;
            if(frameCounter > 10)
                if(isHighScore())
                {
                    savedState = 9;
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 128, 128);
                    game.showNameEntry();
                } else
                {
                    showMenu();
                }
            break;

        case 10:
            ScreenPainter.drawButton(g, 0);
            ScreenPainter.drawButton(g, 4);
            break;

        case 11:
            game.destroyApp(true);
            break;

        case 13:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 128, 128);
            g.setColor(0, 0, 0);
            g.drawString("Please Wait.....", 64, 50, Graphics.TOP | Graphics.HCENTER);
            // The wait text is shown for one frame before state 11 ends the application on the
            // next paint.
            state = 11;
            break;

        case 18:
            ScreenPainter.drawPlayMenu(g, subMenuIndex, messagingAvailable);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 24:
            ScreenPainter.drawLevelMenu(g, subMenuIndex);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 25:
            if(recordStore.getHasRecords())
            {
                // Loaded layout: s[0] is the state, s[1] the player mode, s[2] the shot count and
                // s[49] the opponent number, and the whole array goes to the board. A loaded state
                // of 14 needs a buffer redraw because the aiming path only blits.
                String s[] = recordStore.loadRecords();
                table.restoreState(s);
                state = Integer.parseInt(s[0]);
                playerMode = Integer.parseInt(s[1]);
                shots.setScore(Integer.parseInt(s[2]));
                opponentNumber = s[49];
                if(state == 14)
                {
                    redrawing = true;
                    repaint();
                }
            }
            break;

        case 26:
            recordStore.initRecords();
            // Record ids are 1-based, so record n comes back as s[n-1]: the board strings from
            // index 3 up to the first null go to records 4 and up, and the opponent at 50 is read
            // back as s[49].
            recordStore.saveRecord("" + savedState, 1);
            recordStore.saveRecord("" + playerMode, 2);
            recordStore.saveRecord("" + shots.getScore(), 3);
            String s1[] = table.saveState();
            for(int i = 3; i < s1.length && s1[i] != null; i++)
                recordStore.saveRecord(s1[i], i + 1);

            recordStore.saveRecord(opponentNumber, 50);
            ScreenPainter.drawSavingDialog(g, true);
            state = 3;
            break;

        case 27:
            ScreenPainter.drawSavingDialog(g, false);
            // The dialog is drawn for one frame before the save runs on the next paint, then the
            // menu returns.
            state = 26;
            break;

        case 28:
            ScreenPainter.drawLoadingDialog(g);
            state = 25;
            break;

        case 31:
            ScreenPainter.drawConnecting(g, mode);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 32:
            ScreenPainter.drawPhoneNumberInput(g, numberLabel, typedNumber, numberCursor);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 33:
            timeout++;
            if(timeout > 800)
            {
                showMenu();
                return;
            }
            ScreenPainter.drawWaitingForConnection(g, mode);
            ScreenPainter.drawButton(g, 1);
            if(receiver.hasMessages())
            {
                // A message while waiting starts a match: the sender becomes the opponent, this
                // phone takes phase 1, answers with the "#" opening text (the state is not 32) and
                // waits for the first shot.
                opponentNumber = receiver.getSenderAddress();
                receiver.takeMessage();
                localTurn = 1;
                sendMessage();
                replaying = true;
                timeout = 0;
                state = 35;
                awaitingReply = true;
            }
            break;

        case 34:
            ScreenPainter.drawWaitingForConnection(g, mode);
            ScreenPainter.drawButton(g, 1);
            if(receiver.hasMessages())
            {
                // Any reply to the invitation starts the match with this phone taking phase 0 and
                // placing the free ball first.
                receiver.takeMessage();
                localTurn = 0;
                state = 19;
                awaitingReply = true;
            }
            break;

        case 37:
            ScreenPainter.drawAreaCodeInput(g, areaCodeSuffix, 0);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 38:
        case 39:
            ScreenPainter.drawCountryCodeInput(g, areaCodePrefix, 0);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 40:
            ScreenPainter.drawOpponentGaveUp(g, option);
            ScreenPainter.drawButton(g, 3);
            break;

        case 50:
            showMenu();
            break;

        case 52:
            ScreenPainter.drawAreaCodeInput(g, areaCodeSuffix, 0);
            ScreenPainter.drawButton(g, 3);
            ScreenPainter.drawButton(g, 1);
            break;

        case 53:
            ScreenPainter.drawChallengeRequest(g, option);
            ScreenPainter.drawButton(g, 3);
            break;

        case 51:
            timeout++;
            if(timeout > 800)
            {
                showMenu();
                return;
            }
            ScreenPainter.drawWaitingForConnection(g, mode);
            ScreenPainter.drawButton(g, 1);
            // Accepting a challenge resets the board, answers the challenger and waits in state 35
            // for the opponent's shot.
            resetGame();
            localTurn = 1;
            sendMessage();
            replaying = true;
            playerMode = 3;
            timeout = 0;
            state = 35;
            awaitingReply = true;
            break;

        default:
            break;
        }
    }

    public void hideNotify()
    {
        // When the canvas is hidden during play or on an end screen, the state is kept in
        // savedState and the menu is shown, so menu item 0 can resume it.
        switch(state)
        {
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 14:
        case 15:
        case 16:
        case 17:
        case 19:
        case 20:
        case 21:
            savedState = state;
            state = 3;
            break;

        default:
            break;
        }
    }

    public void showNotify()
    {
    }

    public void keyReleased(int keyCode)
    {
        // Every movement speed stops when any key is released, so movement lasts only while a key
        // is held.
        angleSpeed = 0;
        dragX = 0;
        dragY = 0;
        powerSpeed = 0;
        cueSpeedX = 0;
        cueSpeedY = 0;
        int gameAction = getGameAction(keyCode);
        // The FIRE press that moved state 15 to 16 left savedState at 15; this early return keeps
        // that key's release from firing the shot. A FIRE press in state 16 sets savedState to 16,
        // and only its release moves to the strike in 29.
        if(savedState == 15)
            return;
        if(state == 16 && (gameAction == FIRE || keyCode == KEY_NUM5))
            state = 29;
    }

    public void keyPressed(int keyCode)
    {
        if(loop.paused)
            return;
        int gameAction = getGameAction(keyCode);
        switch(state)
        {
        default:
            break;

        case 12:
            if(keyCode == -7)
                state = 3;
            break;

        case 2:
            // Opening the menu from the title selects item 1, because item 0 (resume) is hidden
            // while savedState is 2.
            if(keyCode == -6)
            {
                savedState = 2;
                state = 3;
                ScreenPainter.releaseTitleImages();
                ScreenPainter.loadBackgrounds();
                menuIndex = 1;
            } else
            if(keyCode == -7)
            {
                savedState = 2;
                state = 13;
            }
            break;

        case 3:
            if(keyCode == -6)
            {
                if(menuIndex == 0)
                {
                    if(savedState != 2)
                    {
                        // Resuming state 5 blits the buffer drawn when the game was paused,
                        // because the state-5 path repaints only part of the screen.
                        if(savedState == 5)
                            needsBlit = true;
                        state = savedState;
                    }
                } else
                if(menuIndex == 1)
                {
                    resetGame();
                    frameCounter = 0;
                    subMenuIndex = 0;
                    ScreenPainter.loadPlayWord();
                    state = 18;
                } else
                if(menuIndex == 2)
                    state = 27;
                else
                if(menuIndex == 3)
                    state = 28;
                else
                if(menuIndex == 4)
                {
                    if(soundPlayer.enabled)
                    {
                        soundPlayer.enabled = false;
                        soundPlayer.stopSound();
                    } else
                    {
                        soundPlayer.enabled = true;
                    }
                } else
                if(menuIndex == 5)
                    game.showInstructions();
                else
                if(menuIndex == 6)
                    game.showHighScores();
                else
                if(menuIndex == 7)
                    game.showAbout();
            } else
            if(keyCode == -7)
                showMenu();
            else
            if(gameAction == UP || keyCode == KEY_NUM2)
            {
                // The eight items form a ring: +7 mod 8 steps up and +4 jumps half the ring.
                // Unavailable items are skipped, checking 3 before 2 when moving up and 2 before 3
                // when moving down, so two hidden neighbours are both passed. Example from the
                // title: item 1 going up reaches 0, which is skipped to 7.
                menuIndex = (menuIndex + 7) % 8;
                if(savedState == 2 && menuIndex == 0)
                    menuIndex = (menuIndex + 7) % 8;
                if(!recordStore.getHasRecords() && menuIndex == 3)
                    menuIndex = (menuIndex + 7) % 8;
                if(!hasLocalPlay() && menuIndex == 2)
                    menuIndex = (menuIndex + 7) % 8;
            } else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
            {
                menuIndex = (menuIndex + 1) % 8;
                if(savedState == 2 && menuIndex == 0)
                    menuIndex = (menuIndex + 1) % 8;
                if(!hasLocalPlay() && menuIndex == 2)
                    menuIndex = (menuIndex + 1) % 8;
                if(!recordStore.getHasRecords() && menuIndex == 3)
                    menuIndex = (menuIndex + 1) % 8;
            } else
            if(gameAction == LEFT || keyCode == KEY_NUM4)
            {
                menuIndex = (menuIndex + 4) % 8;
                if(savedState == 2 && menuIndex == 0)
                    menuIndex = (menuIndex + 4) % 8;
                if(!hasLocalPlay() && menuIndex == 2)
                    menuIndex = (menuIndex + 4) % 8;
                if(!recordStore.getHasRecords() && menuIndex == 3)
                    menuIndex = (menuIndex + 4) % 8;
            } else
            if(gameAction == RIGHT || keyCode == KEY_NUM6)
            {
                menuIndex = (menuIndex + 4) % 8;
                if(savedState == 2 && menuIndex == 0)
                    menuIndex = (menuIndex + 4) % 8;
                if(!hasLocalPlay() && menuIndex == 2)
                    menuIndex = (menuIndex + 4) % 8;
                if(!recordStore.getHasRecords() && menuIndex == 3)
                    menuIndex = (menuIndex + 4) % 8;
            }
            break;

        case 18:
            if(keyCode == -6)
            {
                // Item 0 starts the solo mode and item 1 the computer game, both through the level
                // menu; items 2 and 3 start messaging play with the country code input.
                resetGame();
                if(subMenuIndex == 0)
                {
                    state = 24;
                    playerMode = 2;
                    subMenuIndex = 0;
                } else
                if(subMenuIndex == 1)
                {
                    state = 24;
                    playerMode = 0;
                    subMenuIndex = 0;
                } else
                if(subMenuIndex == 2)
                {
                    state = 38;
                    playerMode = 3;
                    subMenuIndex = 0;
                } else
                if(subMenuIndex == 3)
                {
                    state = 38;
                    playerMode = 3;
                    subMenuIndex = 0;
                }
                ScreenPainter.releasePlayWord();
                ScreenPainter.loadLevel();
            } else
            if(keyCode == -7)
                showMenu();
            else
            if(gameAction == UP || keyCode == KEY_NUM2)
            {
                // The play menu cycles over three items, and item 2 is skipped when messaging is
                // missing.
                subMenuIndex = (subMenuIndex + 2) % 3;
                if(!messagingAvailable && subMenuIndex == 2)
                    subMenuIndex = (subMenuIndex + 2) % 3;
            } else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
            {
                subMenuIndex = (subMenuIndex + 1) % 3;
                if(!messagingAvailable && subMenuIndex == 2)
                    subMenuIndex = (subMenuIndex + 1) % 3;
            }
            break;

        case 24:
            if(keyCode == -6)
            {
                resetGame();
                if(subMenuIndex == 0)
                {
                    // Each level starts with a free-ball placement in state 19.
                    state = 19;
                    table.setLevel(0);
                } else
                if(subMenuIndex == 1)
                {
                    state = 19;
                    table.setLevel(1);
                } else
                if(subMenuIndex == 2)
                {
                    state = 19;
                    table.setLevel(2);
                }
                ScreenPainter.releaseLevel();
            } else
            if(keyCode == -7)
                showMenu();
            else
            if(gameAction == UP || keyCode == KEY_NUM2)
                subMenuIndex = (subMenuIndex + 2) % 3;
            else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
                subMenuIndex = (subMenuIndex + 1) % 3;
            break;

        case 5:
            if(keyCode == -6)
            {
                savedState = 5;
                state = 3;
                // Pausing while pieces move draws the current frame into the buffer at once; the
                // menu's resume uses needsBlit to show it again.
                redrawing = true;
                drawGame(backGraphics);
                menuIndex = 0;
            }
            break;

        case 17:
            if(keyCode == -6)
            {
                savedState = 17;
                state = 3;
                menuIndex = 0;
            } else
            if(keyCode == -7)
            {
                if(ballInPlay)
                    state = 17;
                else
                if(freeBall)
                    state = 19;
                else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(gameAction == FIRE || keyCode == KEY_NUM5)
            {
                // FIRE does nothing while isBlocked reports true, so placement cannot end there.
                if(table.isBlocked())
                    return;
                redrawing = true;
                repaint();
                state = 14;
            } else
            if(gameAction == UP || keyCode == KEY_NUM2)
            {
                if(dragY == 0)
                    dragY = -1;
            } else
            if((gameAction == DOWN || keyCode == KEY_NUM8) && dragY == 0)
                dragY = 1;
            break;

        case 14:
            // Any key while aiming switches to the faster frame interval; leaving aiming sets it
            // back to 80.
            loop.interval = 30;
            if(keyCode == -7)
            {
                loop.interval = 80;
                if(ballInPlay)
                    state = 17;
                else
                if(freeBall)
                    state = 19;
                else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(keyCode == -6)
            {
                loop.interval = 80;
                savedState = 14;
                state = 3;
                menuIndex = 0;
            } else
            if(gameAction == FIRE || keyCode == KEY_NUM5)
            {
                loop.interval = 80;
                state = 15;
            } else
            if(gameAction == LEFT || keyCode == KEY_NUM4)
            {
                if(angleSpeed == 0)
                    angleSpeed = 1;
            } else
            if((gameAction == RIGHT || keyCode == KEY_NUM6) && angleSpeed == 0)
                angleSpeed = -1;
            break;

        case 15:
            if(keyCode == -7)
            {
                if(ballInPlay)
                    state = 17;
                else
                if(freeBall)
                    state = 19;
                else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(keyCode == -6)
            {
                savedState = 15;
                state = 3;
                menuIndex = 0;
            } else
            if(gameAction == FIRE || keyCode == KEY_NUM5)
            {
                savedState = 15;
                state = 16;
            } else
            if(gameAction == LEFT || keyCode == KEY_NUM4)
                cueSpeedX = -1;
            else
            if(gameAction == RIGHT || keyCode == KEY_NUM6)
                cueSpeedX = 1;
            else
            if(gameAction == UP || keyCode == KEY_NUM2)
                cueSpeedY = -1;
            else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
                cueSpeedY = 1;
            break;

        case 16:
            if(keyCode == -7)
            {
                if(ballInPlay)
                    state = 17;
                else
                if(freeBall)
                    state = 19;
                else
                {
                    redrawing = true;
                    repaint();
                    state = 14;
                }
            } else
            if(keyCode == -6)
            {
                savedState = 16;
                state = 3;
                menuIndex = 0;
            } else
            if(gameAction == FIRE || keyCode == KEY_NUM5)
            {
                savedState = 16;
                powerSpeed = 1;
            }
            break;

        case 19:
            if(gameAction == FIRE || keyCode == KEY_NUM5)
            {
                if(table.isBlocked())
                    return;
                redrawing = true;
                repaint();
                state = 14;
            } else
            if(gameAction == UP || keyCode == KEY_NUM2)
                dragY = -1;
            else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
                dragY = 1;
            else
            if(keyCode == -6)
            {
                savedState = 19;
                state = 3;
                menuIndex = 0;
            }
            break;

        case 37:
            if(keyCode == -6)
                state = 31;
            else
            if(keyCode == -7)
                showMenu();
            else
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            {
                // keyCode - KEY_NUM0 turns the key code into its digit, since the number key codes
                // run in order from KEY_NUM0; entry stops at 5 digits.
                if(areaCodeSuffix.length() < 5)
                    areaCodeSuffix = areaCodeSuffix + (keyCode - KEY_NUM0);
            } else
            if(gameAction == UP || gameAction == LEFT)
            {
                // UP or LEFT deletes the last digit; on one digit or an empty field the field
                // becomes empty.
                if(areaCodeSuffix.length() > 1)
                    areaCodeSuffix = areaCodeSuffix.substring(0, areaCodeSuffix.length() - 1);
                else
                    areaCodeSuffix = "";
            }
            break;

        case 31:
            if(keyCode == -6)
            {
                // Mode 0 goes to number entry and sends the invitation; mode 1 starts the
                // 800-frame wait for an incoming one.
                if(mode == 0)
                {
                    numberCursor = 0;
                    state = 32;
                } else
                {
                    timeout = 0;
                    state = 33;
                }
            } else
            if(keyCode == -7)
                showMenu();
            else
            if(gameAction == UP || keyCode == KEY_NUM2)
                mode = ++mode % 2;
            else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
                mode = ++mode % 2;
            break;

        case 32:
            if(keyCode == -6)
            {
                // A "+" is put in front of the typed digits; the invitation is sent while state is
                // still 32, so sendMessage chooses the longer opening text.
                opponentNumber = "+" + typedNumber;
                sendMessage();
                state = 34;
            } else
            if(keyCode == -7)
                showMenu();
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            {
                if(typedNumber.length() < 30)
                    typedNumber = typedNumber + (keyCode - KEY_NUM0);
            } else
            if(gameAction == UP || gameAction == LEFT)
            {
                if(typedNumber.length() > 1)
                    typedNumber = typedNumber.substring(0, typedNumber.length() - 1);
                else
                    typedNumber = "";
            }
            break;

        case 34:
            if(keyCode == -7)
                showMenu();
            break;

        case 33:
            if(keyCode == -7)
                showMenu();
            break;

        case 35:
            if(keyCode == -6)
            {
                loop.interval = 80;
                savedState = 35;
                state = 3;
                menuIndex = 0;
            }
            break;

        case 38:
            if(keyCode == -6)
                state = 37;
            else
            if(keyCode == -7)
                showMenu();
            else
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            {
                if(areaCodePrefix.length() < 5)
                    areaCodePrefix = areaCodePrefix + (keyCode - KEY_NUM0);
            } else
            if(gameAction == UP || gameAction == LEFT)
            {
                if(areaCodePrefix.length() > 1)
                    areaCodePrefix = areaCodePrefix.substring(0, areaCodePrefix.length() - 1);
                else
                    areaCodePrefix = "";
            }
            break;

        case 39:
            if(keyCode == -6)
                state = 52;
            else
            if(keyCode == -7)
                showMenu();
            else
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            {
                if(areaCodePrefix.length() < 5)
                    areaCodePrefix = areaCodePrefix + (keyCode - KEY_NUM0);
            } else
            if(gameAction == UP || gameAction == LEFT)
            {
                if(areaCodePrefix.length() > 1)
                    areaCodePrefix = areaCodePrefix.substring(0, areaCodePrefix.length() - 1);
                else
                    areaCodePrefix = "";
            }
            break;

        case 40:
            if(keyCode == -6)
            {
                // Answer 0 keeps playing against the computer from this position: the board
                // switches sides and the computer takes its turn in state 22.
                if(option == 0)
                {
                    playerMode = 0;
                    table.switchSide();
                    state = 22;
                    awaitingReply = false;
                } else
                {
                    showMenu();
                }
            } else
            if(gameAction == UP || keyCode == KEY_NUM2)
                option = ++option % 2;
            else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
                option = ++option % 2;
            break;

        case 52:
            if(keyCode == -6)
            {
                timeout = 0;
                state = 51;
            } else
            if(keyCode == -7)
                showMenu();
            else
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            {
                if(areaCodeSuffix.length() < 5)
                    areaCodeSuffix = areaCodeSuffix + (keyCode - KEY_NUM0);
            } else
            if(gameAction == UP || gameAction == LEFT)
            {
                if(areaCodeSuffix.length() > 1)
                    areaCodeSuffix = areaCodeSuffix.substring(0, areaCodeSuffix.length() - 1);
                else
                    areaCodeSuffix = "";
            }
            break;

        case 53:
            if(keyCode == -6)
            {
                // Accepting a challenge keeps the sender's address as the opponent, then asks for
                // the country code (39), then the area code (52), and then answers in state 51.
                if(option == 0)
                {
                    opponentNumber = receiver.getSenderAddress();
                    state = 39;
                } else
                if(savedState == 2)
                    showMenu();
                else
                    state = savedState;
            } else
            if(gameAction == UP || keyCode == KEY_NUM2)
                option = ++option % 2;
            else
            if(gameAction == DOWN || keyCode == KEY_NUM8)
                option = ++option % 2;
            break;
        }
    }

    public boolean hasLocalPlay()
    {
        // True only outside messaging play when the paused state is one of the placing or aiming
        // states; it enables menu item 2, the save.
        return playerMode != 3 && (savedState == 19 || savedState == 14 || savedState == 15 || savedState == 16 || savedState == 17);
    }

    public void appendShotData()
    {
        // Six numbers, each followed by a space, in the order parseReplay reads them; calls before
        // one send are chained into one message.
        pendingMessage = pendingMessage + table.getMainX() + " " + table.getMainY() + " " + aimAngle + " " + power + " " + cueX + " " + cueY + " ";
    }

    public void sendMessage()
    {
        // The first message carries the area code: state 32 means this phone sends the invitation
        // text, and any other state sends the reply whose "#" the other phone checks for. Later
        // messages carry the shot data.
        if(firstMessage)
            if(state == 32)
                messenger.setPayload((new StringBuffer()).append("Start POOL TIME and input the above no. to begin. If you don't have the game, go to http://www.nokia.com/shop and get POOL TIME. My Area Code -").append(areaCodePrefix).append(areaCodeSuffix).toString());
            else
                messenger.setPayload((new StringBuffer()).append("Started the Pool Time# My Area Code -").append(areaCodePrefix).append(areaCodeSuffix).toString());
        else
            messenger.setPayload(pendingMessage);
        firstMessage = false;
        messenger.setDestination(opponentNumber + ":6222");
        // Sending runs on a new thread; pendingMessage is emptied right after the payload is set,
        // so shots added later go into the next message.
        messenger.markUnsent();
        pendingMessage = "";
        (new Thread(messenger)).start();
    }

    public void closeMessaging()
    {
        // The connections exist only when messaging was found in the constructor.
        if(messagingAvailable)
        {
            messenger.closeConnection();
            receiver.closeConnection();
        }
    }

}
