/*
 * Draws every screen of a 128×128-pixel game UI (title, menus, connection and phone-number
 * dialogs, board panels) from static image fields and plain rectangles. Callers must load images
 * before the draw methods that use them. loadImages covers the shared sprites. loadBackgrounds,
 * loadPlayWord, loadLevel and loadTitleImages cover screen-specific ones, and matching release
 * methods set those fields back to null. Most sprites are horizontal strips, and drawImageClip
 * shows one cell by clipping to the destination rectangle and shifting the whole image left by the
 * cell's x. One static tick counter, advanced by each blinking screen with its own modulus, drives
 * cursor and highlight blinking.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScreenPainter.javaは、画面描画用の静的メソッドを一箇所にまとめたクラスです。
 * 生成して使うのではなく、静的に各画像の描画手順を記述・保持しています。
 */
class ScreenPainter{
    ///////////////////////
    // 画面描画処理のための画像データ //
	private static Image backgroundA;
	private static Image backgroundB;
	/**
	 * Strip of 7 px cells: drawBigBallFrame uses cells 0 to 15 and drawBigBallAt uses cell 16 (x
	 * 112).
	 */
	private static Image bigBall;
	private static Image background2;
	/**
	 * Glyph strip of 5×7 cells read by drawText and drawAlphanumericText; cell n starts at x 5*n.
	 */
	private static Image font;
	private static Image selectionBackground;
	/**
	 * Strip of 30×9 cells, one per drawButton type, cell n at x 30*n.
	 */
	private static Image button;
	private static Image selector;
	/**
	 * Strip of 17×6 cells at x 0, 17 and 34, picked by drawPlayerPanel.
	 */
	private static Image playerIcons;
	private static Image smallBallBackground;
	/**
	 * Strip of 6×6 cells; ball type t is read from x 6*t, and cells 9 and 10 serve as turn
	 * markers.
	 */
	private static Image smallBall;
	private static Image playWord;
	private static Image selectorFrame;
	/**
	 * Strip of 39×8 overlay cells at x 0, 39, 78 and 117, laid over the menu by drawMenu.
	 */
	private static Image continueText;
	private static Image hand;
	private static Image titleBackground;
	private static Image titleImage;
	private static Image level;
	private static Image shadow;
	private static Image multiImage;

	/**
	 * Shared by every blinking screen, each of which takes it modulo its own period, so one screen
	 * starts its blink cycle wherever the previous screen left the counter.
	 */
	private static int tick=0;

	/**
	 * Nothing to initialize; every field and method is static.
	 */
	public ScreenPainter(){}

	/** 共通で使う画像を読み込みます。 */
	public static void loadImages(){
		// Any failure is swallowed, so the field being assigned when it fails and every field
		// after it keep their previous value, which is null if they were never loaded.
		try{
			smallBallBackground=Image.createImage("/smallballbg.png");
			bigBall=Image.createImage("/bigball.png");
            smallBall=Image.createImage("/smallball.png");
			font=Image.createImage("/font.png");
			selector=Image.createImage("/sel.png");
            selectorFrame=Image.createImage("/sel01.png");
			continueText=Image.createImage("/continue.png");
			hand=Image.createImage("/hand.png");
			shadow=Image.createImage("/shadow.png");
			background2=Image.createImage("/bg2.png");
			button=Image.createImage("/button.png");
			playerIcons=Image.createImage("/p1p2com.png");
			multiImage=Image.createImage("/multi.png");
		}catch(Exception e){};
	}

    /** メイン画像を解放します。 */
    public static void releaseMainImages(){
        // Nulling drops the references so the images can be garbage collected; the matching draw
        // methods need a reload first.
        backgroundA=null;
        backgroundB=null;
        selectionBackground=null;
        playWord=null;
        level=null;
    }

    /** "PLAY"という文字画像のデータを解放します。 */
    public static void releasePlayWord(){
        playWord=null;
    }

    /** "LEVEL"という文字画像のデータを解放します。 */
    public static void releaseLevel(){
        level=null;
    }

	/** 画面の背景等のメイン画像を読み込みます。 */
	public static void loadBackgrounds(){
		try{
			// playWord and level are cleared here too, so loadPlayWord or loadLevel must run again
			// after this before drawPlayMenu or drawLevelMenu.
			backgroundA=null;
			backgroundB=null;
			selectionBackground=null;
            playWord=null;
            level=null;
			// If loading throws, the fields not yet reached stay null because they were cleared
			// above.
			backgroundA=Image.createImage("/bga.png");
			backgroundB=Image.createImage("/bgb.png");
			selectionBackground=Image.createImage("/selbg.png");
		}catch(Exception e){};
	}

	/** "PLAY"という文字画像を読み込みます。 */
    public static void loadPlayWord(){
        try{
            // The old reference is dropped first, so the previous image is unreachable while the
            // new one is created.
            playWord=null;
            playWord=Image.createImage("/playword.png");
        }catch(Exception e){};
    }

	/** "LEVEL"という文字の画像を読み込みます。 */
    public static void loadLevel(){
        try{
            // On failure level stays null because it was cleared first.
            level=null;
            level=Image.createImage("/level.png");
        }catch(Exception e){};
    }

	/** 画面描画に必要なタイトル画面画像をすべて解放します。 */
	public static void releaseTitleImages(){
		titleBackground=null;
		titleImage=null;
	}

	/** 画面描画に必要なタイトル画面画像をすべて読み込みます。 */
	public static void loadTitleImages(){
		try{
			// Both fields are cleared before loading, so a failure leaves nulls rather than stale
			// images.
			titleBackground=null;
			titleImage=null;
			titleImage=Image.createImage("/title.png");
			titleBackground=Image.createImage("/fpbg.png");
		}catch(Exception e){};
	}

	/** タイトル画面を描画します。 */
	public static void drawTitle(Graphics g){
		// The background sits at y 54 and the title image is drawn after it, so the title lies on
		// top wherever they overlap.
		g.drawImage(titleBackground,0,54,Graphics.TOP | Graphics.LEFT);
		g.drawImage(titleImage,0,0,Graphics.TOP | Graphics.LEFT);
	}

    /** セーブ中の画面を描画します。 */
    public static void drawSavingDialog(Graphics g,boolean animate){
        // The animate flag does not change what is drawn.
        drawBackground(g);
        g.setColor(0x9A,0x63,0x0D);
        // Three nested fills, each inset by 1 px (74×18, 72×16, 70×14), give a dark border, a
        // light bevel and a mid-tone face; the other dialogs use the same pattern.
        g.fillRect(27,54,74,18);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(28,55,72,16);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(29,56,70,14);
        String s="saving...";
        // Centring with a 6 px advance: "saving..." has 9 chars, so x = 64 - 54/2 = 37.
        drawText(g,64-(s.length()*6)/2,60,s);
        g.setColor(0x2C,0x00,0xAB);
		return;
	}

    /** ロード中の画面を描画します。 */
	public static void drawLoadingDialog(Graphics g){
		drawBackground(g);
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(27,54,74,18);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(28,55,72,16);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(29,56,70,14);
        String s="loading...";
        // "loading..." has 10 chars, so x = 64 - 60/2 = 34.
        drawText(g,64-(s.length()*6)/2,60,s);
        g.setColor(0x2C,0x00,0xAB);
		return;
	}

	/** 大玉のコマを描画します。 */
	public static void drawBigBallFrame(Graphics g,int x,int y,int frame){
		// Frame 0 maps to cell 15 (x 105); frame n ≥ 1 maps to cell n-1, e.g. frame 3 reads x 14.
		if(frame==0) drawImageClip(g,bigBall,x,y,7,7,15*7);
		else drawImageClip(g,bigBall,x,y,7,7,7*(frame-1));
	}

	/** 影を指定した座標に描画します。 */
	public static void drawShadow(Graphics g,int x,int y){
		g.drawImage(shadow,x,y,Graphics.TOP | Graphics.LEFT);
	}

	/** 画面の背景を全面に描画します。 */
	public static void drawBackground(Graphics g){
		// Tiles at 28 px horizontal and 14 px vertical steps: columns at x 0, 28, 56, 84 and 112
		// and ten rows from y 0 to 126, so the tiles reach the 128 px edges.
		for(int x=0;x<128;x+=28){
			for(int y=0;y<128;y+=14){
				g.drawImage(background2,x,y,Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** メインメニューを描画します。 */
	public static void drawMenu(Graphics g,int selection,int savedState,boolean soundEnabled,boolean canSave,boolean hasSavedGame){
		// Layering order matters: tiled background, title, three-layer panel, selection image,
		// then overlays and finally the selector on top.
		drawBackground(g);
		g.setColor(0x1F,0x59,0x01);
		g.drawString("MENU",64,8,Graphics.TOP | Graphics.HCENTER);
		g.setColor(0x9A,0x63,0x0D);
        // Panel from (5,30) to (122,112) with 1 px inset layers.
        g.fillRect(5,30,118,83);
        g.setColor(0xAF,0x73,0x14);
        g.fillRect(6,31,116,81);
        g.setColor(0x6A,0xB7,0x41);
        g.fillRect(7,32,114,79);
		g.drawImage(selectionBackground,8,41,Graphics.TOP | Graphics.LEFT);
		// Each flag stamps one 39×8 cell of continueText over a fixed slot of the selection image.
		if(soundEnabled){
			drawImageClip(g,continueText,93,41,39,8,117);
		}
		if(!canSave){
			drawImageClip(g,continueText,8,79,39,8,78);
		}
		if(!hasSavedGame){
			drawImageClip(g,continueText,8,98,39,8,39);
		}
		if(savedState==2){
			drawImageClip(g,continueText,8,41,39,8,0);
		}
		// Values 0 to 3 place the selector in the left column at x 5 and 4 to 7 in the right
		// column at x 62, with rows 19 px apart (y 38, 57, 76, 95); any other value draws no
		// selector.
		if(selection==0){
			g.drawImage(selector,5,38,Graphics.TOP | Graphics.LEFT);
		}else if(selection==1){
			g.drawImage(selector,5,57,Graphics.TOP | Graphics.LEFT);
		}else if(selection==2){
			g.drawImage(selector,5,76,Graphics.TOP | Graphics.LEFT);
		}else if(selection==3){
			g.drawImage(selector,5,95,Graphics.TOP | Graphics.LEFT);
		}else if(selection==4){
			g.drawImage(selector,62,38,Graphics.TOP | Graphics.LEFT);
		}else if(selection==5){
			g.drawImage(selector,62,57,Graphics.TOP | Graphics.LEFT);
		}else if(selection==6){
			g.drawImage(selector,62,76,Graphics.TOP | Graphics.LEFT);
		}else if(selection==7){
			g.drawImage(selector,62,95,Graphics.TOP | Graphics.LEFT);
		}
		return;
	}

	/** connectingメニューを描画します。 */
	public static void drawConnecting(Graphics g,int selection){
		drawBackground(g);
        // With period 4 the red highlight shows on two frames of every four.
        tick=(tick+1)%4;
	    if(tick<2){
		if(selection==0){
            // The red rectangle is 1 px larger on each side than the box drawn over it, so only a
            // 1 px blinking border shows. selection==0 highlights the upper box.
            g.setColor(255,0,0);
            g.fillRect(19,23,90,30);
	    }
		else{
            g.setColor(255,0,0);
            g.fillRect(19,73,90,30);
        }
		}
        // Both option boxes are always drawn after the highlight, so the highlight only shows as a
        // border around the chosen box.
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,24,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,25,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,26,84,24);
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,74,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,75,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,76,84,24);
		// Each box holds two 10 px lines of centred text.
		String s="make a";
		drawText(g,64-(s.length()*6)/2,30,s);
		s="connection";
		drawText(g,64-(s.length()*6)/2,40,s);
		s="wait for a";
		drawText(g,64-(s.length()*6)/2,80,s);
		s="connection";
		drawText(g,64-(s.length()*6)/2,90,s);
		return;
	}


	/** 接続要求の受付画面を描画します。 */
	public static void drawChallengeRequest(Graphics g,int selection){
		drawBackground(g);
        // Shifts the upper box down 20 px to (20,44). The lower box moves by offset-10, i.e. 10
        // px, to (20,84), which leaves room for the heading at y 20.
        int offset=20;
		String s="challenger comes";
		drawText(g,64-(s.length()*6)/2,20,s);
        tick=(tick+1)%4;
	    if(tick<2){
		if(selection==0){
            g.setColor(255,0,0);
            g.fillRect(19,23+offset,90,30);
	    }
		else{
            g.setColor(255,0,0);
            // 73+20-10 = 83, so this highlight sits 1 px outside the lower box at y 84.
            g.fillRect(19,73+offset-10,90,30);
        }
		}
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,24+offset,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,25+offset,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,26+offset,84,24);
		g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,74+offset-10,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,75+offset-10,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,76+offset-10,84,24);
		s="accept";
		// Labels sit 6 px below each box's top edge: y 55 for the upper box and y 95 for the lower
		// box.
		drawText(g,64-(s.length()*6)/2,30+offset+5,s);
		s="reject";
		drawText(g,64-(s.length()*6)/2,80+offset-10+5,s);
		return;
	}


	/** opponentGaveUpErrorMenuを描画します。 */
	public static void drawOpponentGaveUp(Graphics g,int selection){
		drawBackground(g);
        // A 25 px offset makes room for the three heading lines at y 10, 20 and 30, so the boxes
        // land at y 49 and y 89.
        int offset=25;
		String s="your opponent has";
		drawText(g,64-(s.length()*6)/2,10,s);
		s="given up. a new";
		drawText(g,64-(s.length()*6)/2,20,s);
		s="challenger comes";
		drawText(g,64-(s.length()*6)/2,30,s);
        tick=(tick+1)%4;
	    if(tick<2){
		if(selection==0){
            g.setColor(255,0,0);
            g.fillRect(19,23+offset,90,30);
	    }
		else{
            g.setColor(255,0,0);
            g.fillRect(19,73+offset-10,90,30);
        }
		}
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,24+offset,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,25+offset,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,26+offset,84,24);
		g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,74+offset-10,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,75+offset-10,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,76+offset-10,84,24);
		s="accept";
		drawText(g,64-(s.length()*6)/2,30+offset+5,s);
		s="reject";
		drawText(g,64-(s.length()*6)/2,80+offset-10+5,s);
		return;
	}

	/** 自分のエリアコードを入力させるメニューを描画します。 */
	public static void drawAreaCodeInput(Graphics g,String areacode,int fade){
		String s;
		drawBackground(g);
        int offset=20;
		 s="your area code";
		drawText(g,64-(s.length()*6)/2,20+offset,s);
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,34+offset,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,35+offset,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,36+offset,84,24);
		// Centres the entered digits in the box; an empty string draws nothing.
		drawText(g,64-(areacode.length()*6)/2,44+offset,areacode);
        // Period 8 with the tick<4 test shows the cursor for half of every eight frames.
        tick=(tick+1)%8;
        g.setColor(0x2C,0x00,0xAB);
        // A fade value other than 0 hides the cursor entirely.
        if(fade==0){
            if(tick<4){
                // The cursor goes 1 px past the last glyph's 6 px advance, e.g. for "123": start
                // 55 + 18 + 1 = 74, as a 2×7 bar.
                g.fillRect(64-(areacode.length()*6)/2+areacode.length()*6+1,44+offset,2,7);
            }
        }
		return;
	}

	/** 自分の国番号を入力させるメニューを描画します。 */
	public static void drawCountryCodeInput(Graphics g,String countryCode,int fade){
		String s;
		drawBackground(g);
        int offset=20;
		s="your country code";
		drawText(g,64-(s.length()*6)/2,20+offset,s);
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,34+offset,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,35+offset,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,36+offset,84,24);
		// Same layout as drawAreaCodeInput: heading at y 40, box at y 54, text at y 64.
		drawText(g,64-(countryCode.length()*6)/2,44+offset,countryCode);
        tick=(tick+1)%8;
        g.setColor(0x2C,0x00,0xAB);
        if(fade==0){
            if(tick<4){
                g.fillRect(64-(countryCode.length()*6)/2+countryCode.length()*6+1,44+offset,2,7);
            }
        }

		return;
	}

	/** 相手の電話番号を入力させるメニューを描画します。 */
	public static void drawPhoneNumberInput(Graphics g,String label,String number,int cursor){
		drawBackground(g);
		String s;
		tick=(tick+1)%8;
		s="enter opponent's";
		drawText(g,64-(s.length()*6)/2,20,s);
		s="phone number:";
		drawText(g,64-(s.length()*6)/2,30,s);
		s="(country code)(area";
		drawText(g,64-(s.length()*6)/2,40,s);
		s=" code)(phone number)";
		drawText(g,64-(s.length()*6)/2,50,s);
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(10,64,108,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(11,65,106,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(12,66,104,24);
		// The leading '+' counts toward the 16-char split, which keeps each line within the 104 px
		// box at 6 px per char (16×6 = 96).
		s="+"+number;
        String s2="";
        String s3="";
        // Longer strings wrap once: chars 0 to 15 go on line y 70 and the rest on y 80, each
        // centred on its own; e.g. 20 chars give x 16 for the first line and x 52 for the second.
        if(s.length()>16){
            s2=s.substring(0,16);
            s3=s.substring(16);
        }
        else{
            s2=s;
        }
		drawText(g,64-(s2.length()*6)/2,70,s2);
		// With no overflow s3 is empty and this draws nothing.
		drawText(g,64-(s3.length()*6)/2,80,s3);
        g.setColor(0x2C,0x00,0xAB);
        if(tick<4){
            // The cursor follows the last line: 1 px after the end of the second line when
            // wrapped, otherwise after the single line.
            if(s.length()>16){
                g.fillRect(64-(s3.length()*6)/2+s3.length()*6+1,80,2,7);
            }
            else{
                g.fillRect(64-(s.length()*6)/2+s.length()*6+1,70,2,7);

            }
        }
		return;
	}


	/** 接続完了を待つメニューを描画します。 */
	public static void drawWaitingForConnection(Graphics g,int makingFlag){
		drawBackground(g);
        g.setColor(0x9A,0x63,0x0D);
        g.fillRect(20,44,88,28);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(21,45,86,26);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(22,46,84,24);
		// Period 16 with tick<12 shows the text for 12 frames and hides it for 4, a slow flash.
		tick=(tick+1)%16;
		if(tick<12){
			String s="waiting for";
			// Only makingFlag 0 selects "making a"; any other value shows "waiting for".
			if(makingFlag==0)s="making a";
			drawText(g,64-(s.length()*6)/2,50,s);
			s="connection...";
			drawText(g,64-(s.length()*6)/2,60,s);
            g.setColor(0x2C,0x00,0xAB);
		}
		return;
	}

	/** playGameMenuを描画します。 */
	public static void drawPlayMenu(Graphics g,int cursor,boolean messagingAvailable){
		drawBackground(g);
		// playWord must already be loaded by loadPlayWord; it is drawn horizontally centred at x
		// 64.
		g.drawImage(playWord,64,27,Graphics.TOP | Graphics.HCENTER);
		// Cursor values other than 0 to 2 draw no frame. messagingAvailable hides multiImage.
		if(cursor==0){
			g.drawImage(selectorFrame,64,26,Graphics.TOP | Graphics.HCENTER);
		}else if(cursor==1){
			g.drawImage(selectorFrame,64,53,Graphics.TOP | Graphics.HCENTER);
		}else if(cursor==2){
			g.drawImage(selectorFrame,64,79,Graphics.TOP | Graphics.HCENTER);
		}
		if(!messagingAvailable){
		g.drawImage(multiImage,64,85,Graphics.TOP | Graphics.HCENTER);
		}
		return;
	}

	/** levelMenuを描画します。 */
	public static void drawLevelMenu(Graphics g,int cursor){
        drawBackground(g);
        // level must already be loaded by loadLevel; cursor rows match drawPlayMenu at y 26, 53
        // and 79.
        g.drawImage(level,64,27,Graphics.TOP | Graphics.HCENTER);
        if(cursor==0){
            g.drawImage(selectorFrame,64,26,Graphics.TOP | Graphics.HCENTER);
        }else if(cursor==1){
            g.drawImage(selectorFrame,64,53,Graphics.TOP | Graphics.HCENTER);
        }else if(cursor==2){
            g.drawImage(selectorFrame,64,79,Graphics.TOP | Graphics.HCENTER);
        }
        return;
	}

	/** 指定した座標に手を表示します。 */
	public static void drawHand(Graphics g,int x,int y){
		g.drawImage(hand,x,y,Graphics.TOP | Graphics.LEFT);
	}

	/** 制限時間ゲージを描画します。 */
	public static void drawTimeGauge(Graphics g,int time,int xOffset){
		// Four time units per pixel over a 23 px gauge; e.g. time 40 gives 23-10 = 13, time 0
		// gives 23 and 92 or more gives 0.
		int timey=23-(time/4);
		if(timey<0)timey=0;
		if(timey>23)timey=23;
        // Five bands shade from darker at the top to lighter at the bottom, spanning y 4 to 26.
        g.setColor(89,89,255);
        g.fillRect(76+xOffset,4,5,4);
        g.setColor(125,125,255);
        g.fillRect(76+xOffset,8,5,4);
        g.setColor(162,162,255);
        g.fillRect(76+xOffset,12,5,5);
        g.setColor(191,191,255);
        g.fillRect(76+xOffset,17,5,5);
        g.setColor(217,217,255);
        g.fillRect(76+xOffset,22,5,5);
        g.setColor(0,0,0);
        // The black cover grows down from the top, so a smaller time hides more of the gauge.
        g.fillRect(76+xOffset,4,5,timey);
	}

	/** ボード画面上に、大玉を表示します。 */
	public static void drawBigBallAt(Graphics g,int x,int y,int offset){
		// Board coordinate 3 maps to pixel 55 (x) and 12 (y), with 2 px per board step; e.g. (5,4)
		// with offset 0 draws at (59,14).
		drawImageClip(g,bigBall,55+(x-3)*2+offset,12+(y-3)*2,7,7,16*7);
	}

	/** 細い枠を描画します。 */
	public static void drawLeftFrame(Graphics g,int xOffset){
        g.setColor(0,0,255);
		// drawRect spans width+1 pixels, so this outline covers x 72 to 83 and y 0 to 31, with a
		// second outline 1 px inside it.
		g.drawRect(72+xOffset,0,11,31);
        g.setColor(0,255,255);
        g.drawRect(73+xOffset,1,9,29);
	}

	/** 幅の広い枠を描画します。 */
	public static void drawCenterFrame(Graphics g,int xOffset){
        g.setColor(0,0,255);
		// Outer outline spans x 45 to 72, so its right edge shares column 72 with drawLeftFrame's
		// left edge.
		g.drawRect(45+xOffset,0,27,31);
        g.setColor(0,255,255);
        g.drawRect(46+xOffset,1,25,29);
	}



	/** プレーヤー表示欄を描画します。*/
	public static void drawPlayerPanel(Graphics g,int turn,int playerMode){
		// Mode 2 assembles one wide panel from three strips of smallBallBackground, draws a single
		// icon and returns, so it gets no turn markers.
		if(playerMode==2){
			drawImageClip(g,smallBallBackground,46,8,33,14,0);
			drawImageClip(g,smallBallBackground,79,8,10,14,15);
			drawImageClip(g,smallBallBackground,88,8,33,14,3);
            drawImageClip(g,playerIcons,48,2,17,6,0);
			return;
		}
		// Other modes draw two full panels at x 6 and x 86, with the left icon always cell 0.
		g.drawImage(smallBallBackground,6,8,Graphics.TOP | Graphics.LEFT);
		if(playerMode!=2)g.drawImage(smallBallBackground,86,8,Graphics.TOP | Graphics.LEFT);
		drawImageClip(g,playerIcons,8,2,17,6,0);
		// Modes 1 and 3 both show icon cell 1 (x 17) on the right and mode 0 shows cell 2 (x 34);
		// any other mode leaves the right icon blank.
		if(playerMode==1){
			drawImageClip(g,playerIcons,88,2,17,6,17);
		}
		else if(playerMode==3){
			drawImageClip(g,playerIcons,88,2,17,6,17);
		}
		else if(playerMode==0){
			drawImageClip(g,playerIcons,88,2,17,6,34);
		}

		// With turn 2 no turn markers are drawn. Values 0 and 1 swap which side gets ball
		// cell 10 or 9.
		if(turn==2||playerMode==2)return;
		if(turn==0){
			drawImageClip(g,smallBall,37,1,6,6,60);
		}else{
			drawImageClip(g,smallBall,37,1,6,6,54);
		}
		if(turn==0){
			drawImageClip(g,smallBall,118,1,6,6,54);
		}else{
			drawImageClip(g,smallBall,118,1,6,6,60);
		}
		return;
	}

	/** 小玉を並べて描画します。 */
	public static void drawBallRowCentered(Graphics g,int ballCount,int[] ballTypes,int xOffset){
		// A non-zero xOffset lays out every ball in one row at y 9, stepping 8 px leftward from x
		// 35+xOffset.
		if(xOffset!=0){
			int yOffs=0;
			for(int i=0;i<ballCount;i++){
				drawImageClip(g,smallBall,24+11-i*8+xOffset,9+yOffs,6,6,6*ballTypes[i]);
			}
			return;
		}
		int yOffs=0;
		// With xOffset 0, balls 0 to 3 fill the top row from x 35 leftward and balls 4 onward
		// restart at x 35 on the row 7 px lower; e.g. ball 5 draws at (27,16).
		for(int i=0;i<ballCount;i++){
			int xOf=i;
			if(i>3){
				// yOffs is never reset, so once the loop passes index 3 every later ball stays on
				// the lower row.
				yOffs=7;
				xOf=i-4;
			}
			drawImageClip(g,smallBall,24+11-xOf*8+xOffset,9+yOffs,6,6,6*ballTypes[i]);
		}
		return;
	}

	/** 小玉を並べて描画します。 */
	public static void drawBallRowLeft(Graphics g,int ballCount,int[] ballTypes,int xOffset){
		// A non-zero xOffset puts every ball on the lower row, y 16, in a single line.
		if(xOffset!=0){
			int yOffs=7;
			for(int i=0;i<ballCount;i++){
				drawImageClip(g,smallBall,24+11-i*8+xOffset,9+yOffs,6,6,6*ballTypes[i]);
			}
			return;
		}
		int yOffs=0;
		for(int i=0;i<ballCount;i++){
			int xOf=i;
			if(i>3){
				yOffs=7;
				xOf=i-4;
			}
			// Base x is 3 here, so the top row runs 3, -5, -13, -21 and the clip keeps only the
			// on-screen part of each ball.
			drawImageClip(g,smallBall,-8+11-xOf*8+xOffset,9+yOffs,6,6,6*ballTypes[i]);
		}
		return;
	}


	/** 小玉を並べて描画します。 */
	public static void drawBallRowRight(Graphics g,int ballCount,int[] ballTypes,int xOffset){
		int yOffs=0;
		for(int i=0;i<ballCount;i++){
			int xOf=i;
			if(i>3){
				yOffs=7;
				xOf=i-4;
			}
			// Base x is 115: balls 0 to 3 land at x 115, 107, 99 and 91, then ball 4 restarts at
			// 115 on y 16.
			drawImageClip(g,smallBall,104+11-xOf*8+xOffset,9+yOffs,6,6,6*ballTypes[i]);
		}
		return;
	}

	/** ボタンを描画します。 */
	public static void drawButton(Graphics g,int buttonType){
		// Each type reads cell type×30 of the button strip and is drawn on the bottom 9 px rows (y
		// 119 to 127); types 0 and 3 sit at the left edge and the others near the right edge. Any
		// other value draws nothing.
		if(buttonType==0){
			drawImageClip(g,button,0,119,30,9,0);
		}else if(buttonType==1){
			drawImageClip(g,button,109,119,30,9,30);
		}else if(buttonType==2){
			drawImageClip(g,button,0+111,119,30,9,60);
		}else if(buttonType==3){
			drawImageClip(g,button,0,119,30,9,90);
		}else if(buttonType==4){
			drawImageClip(g,button,0+105,119,30,9,120);
		}
	}

	/** 下層背景画像を描画します。 */
	public static void drawLowerBackground(Graphics g){
		g.drawImage(backgroundB,0,35,Graphics.TOP | Graphics.LEFT);
	}

	/** 上層背景画像を描画します。 */
	public static void drawTopBackground(Graphics g,int offsetX){
		if(offsetX!=0){
			// The shifted full image is drawn first, then columns 75 to 127 are repainted from
			// fixed source positions (x 95 and x 100), so only the left part of the screen shows
			// the shift.
			g.drawImage(backgroundA,0+offsetX,0,Graphics.TOP | Graphics.LEFT);
                        drawImageClip(g,backgroundA,75,0,25,31,95);
						drawImageClip(g,backgroundA,100,0,28,31,100);

		}else{
			g.drawImage(backgroundA,0,0,Graphics.TOP | Graphics.LEFT);
		}
		// The lower background is then drawn at y 35 and a two-layer box at (32,115) goes on top
		// of it.
		g.drawImage(backgroundB,0,35,Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFF,0xF7,0x99);
        g.fillRect(32,115,71,11);
        g.setColor(0xFF,0xB9,0x33);
        g.fillRect(33,116,69,9);

	}

	/** フォントを使って英数字を中央揃えで描画します。*/
	public static void drawAlphanumericText(Graphics g,int y,String s){
		// Centres at 64 and adds 4 px, e.g. "abc": 64 - 9 + 4 = 59.
		int xOffset=64-(((s.length())*6)/2)+4;
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			// A space is skipped but still takes its 6 px slot because x comes from the index i.
			if(c==' ')continue;
			if(c>='0'&&c<='9'){
				// Adding 26 and subtracting 48 maps '0' to '9' to cells 26 to 35, e.g. '3' reads x
				// 5×29 = 145.
				int C=c+('z'-'a'+1);
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*(C-48));
			}else if(c>='a'&&c<='{'){
				// Lowercase letters map to cells 0 to 25 by their offset from 'a'; any character
				// not handled here draws nothing but still takes its slot.
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*(c-'a'));
			}
		}
		return;
	}

	/**
	 * フォントを使って記号も含む文字列を描画します。
	 */
	public static void drawText(Graphics g,int xOffset,int y,String s){
		// The caller supplies the left x, usually 64 - length×6/2; glyphs are 5×7 with a 6 px
		// advance.
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if(c==' ')continue;
			if(c>='0'&&c<='9'){
				int C=c+('z'-'a'+1);
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*(C-48));
			}else if(c>='a'&&c<='{'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*(c-'a'));
			}
			else if(s.charAt(i)==','){
				// Punctuation occupies cells 36 to 44 in the order , . ( ) : ' - + ".
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*36);
			}
			else if(s.charAt(i)=='.'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*37);
			}
			else if(s.charAt(i)=='('){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*38);
			}
			else if(s.charAt(i)==')'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*39);
			}
			else if(s.charAt(i)==':'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*40);
			}
			else if(s.charAt(i)=='\''){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*41);
			}
			else if(s.charAt(i)=='-'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*42);
			}
			else if(s.charAt(i)=='+'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*43);
			}
			else if(s.charAt(i)=='"'){
				drawImageClip(g,font,xOffset+i*6,y,5,7,5*44);
			}
		}
		return;
	}

    /**
	 * 画像のうち一部のみを描画します。
	 */
    private static void drawImageClip(Graphics g,Image sub,int dstx,int dsty,int width,int height,int originx){
        // The clip limits drawing to the width×height destination box. Shifting the image left by
        // originx puts source column originx at dstx, so only that strip shows. The source y is
        // always 0, so each sprite sheet must be a single horizontal row.
        g.setClip(dstx,dsty,width,height);
        g.drawImage(sub,dstx-originx,dsty,Graphics.TOP | Graphics.LEFT);
        // The clip is reset to the full 128×128 screen so later plain drawImage and fillRect calls
        // are not cut off.
        g.setClip(0,0,128,128);

	}
}
