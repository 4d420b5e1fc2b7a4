/*
 * Models one ball of a table game in fixed-point coordinates (thousandths of a pixel) and steps
 * its motion. A shot sets velocity and stored spin through strike or strikeScaled. Each tick,
 * simulateMove advances the ball in sub-steps, bounces it off the limits x 11000..117000 and y
 * 46000..102000, detects pockets and contacts, and queues velocity exchanged with hit balls in
 * pending fields that applyPendingMove later folds in. predictCollision and predictCollisionFrom
 * run the same kind of stepping as a dry run and restore the position. Trigonometry comes from a
 * 0..90 degree lookup table with y pointing down.
 */
import javax.microedition.lcdui.Graphics;

public class Ball{
	private int posX;//real position in pixel * 1000
	private int posY;
	/**
	 * Slot in startPositions and in the caller's balls array; index 0 is the only ball that
	 * records a target and keeps its unshifted start x.
	 */
	private int index;
	private boolean pocketed;
	private int velX;//velocity of current move
	private int velY;
	/**
	 * Spin set by a strike; it is added to velocity only when applyPendingMove runs with
	 * spinPending set.
	 */
	private int spinX;
	private int spinY;
	private int pendingX;//accumulated pending velocity change
	private int pendingY;
	/**
	 * Set by a cushion bounce or ball contact in simulateMove; either one also ends the current
	 * tick's sub-steps.
	 */
	private boolean spinPending;
	/**
	 * Index of the first ball hit since clearTarget. The field starts at 0, not -1, so setTarget
	 * has no effect until clearTarget has run once.
	 */
	private int target;
	/**
	 * Probe point index found by the last successful isInPocket.
	 */
	private int pocketIndex;
	/**
	 * Pocket radius in whole pixels, chosen by pocketSizeIndex in isInPocket, which must be 0..2.
	 */
	private static final int[] pocketRadii = new int[] { 6, 5, 4 };
	/**
	 * Set to 1 once this ball takes part in a contact during the current simulateMove, and reset
	 * to 0 at its start.
	 */
	private int collided;
	
	/**
	 * Sixteen starting spots, one per ball index. Entries other than 0 are shifted 10000 left when
	 * applied, so ball 1 starts at x 82000.
	 */
	public static final int[][] startPositions = new int[][]{{36000, 74000},

		{92000, 74000},
		
		{113000, 63000},
		{113000, 70000},
		{99000, 77000},
		{106000, 81000},
		{120000, 74000},
		{120000, 67000},
		{106000, 67000},
		{99000, 70000},
		{113000, 84000},
		{120000, 60000},
		{120000, 81000},
		{113000, 77000},
		{120000, 88000},
		{106000, 74000}
		};

	//degree has anti-clock wise increment, and x(in image) increases to the right, y increases downward
	public static final int[][] spinAngles = new int[][]{{135, 120, 105, 90, 75, 60, 45},
														{150, 130, 110, 90, 70, 50, 30},
														{165, 140, 115, 90, 75, 50, 25},
														{180, 180, 180, 0, 0, 0, 0},
														{195, 220, 245, 270, 295, 320, 345},
														{210, 230, 250, 270, 290, 310, 320},
														{225, 240, 255, 270, 285, 300, 315}};
	/**
	 * Spin strength for each cell of the same 7x7 grid as spinAngles, indexed
	 * [vertical][horizontal]. It is 0 at the centre and rises to 3 at the edge, so a centre hit
	 * stores no spin.
	 */
	public static final int[][] spinFactors = new int[][]{{3, 3, 3, 3, 3, 3, 3},
														{3, 2, 2, 2, 2, 2, 3},
														{3, 2, 1, 1, 1, 2, 3},
														{3, 2, 1, 0, 1, 2, 3},
														{3, 2, 1, 1, 1, 2, 3},
														{3, 2, 2, 2, 2, 2, 3},
														{3, 3, 3, 3, 3, 3, 3}};
	
	//cosine and sine * 1000 for 0..90 degrees, y pointing downward
	private static final int[][] angleTable = new int[][]{{1000, 0}, {999, -17}, {999, -35}, {998, -52},
														{997, -68}, {996, -87}, {995, -105}, {993, -122},
														{990, -139}, {988, -156}, {985, -174}, {982, -191},
														{978, -208}, {974, -225}, {970, -242}, {966, -259},
														{961, -276}, {956, -292}, {951, -309}, {946, -326},
														{940, -342}, {933, -358}, {927, -375}, {921, -390},
														{914, -407}, {906, -423}, {899, -438}, {891, -454},
														{883, -469}, {875, -485}, {866, -500}, {857, -515},
														{848, -530}, {839, -545}, {829, -559}, {819, -574},
														{809, -588}, {799, -602}, {788, -616}, {777, -629},
														{766, -643}, {755, -656}, {743, -669}, {731, -682},
														{719, -695}, {707, -707}, {695, -719}, {682, -731},
														{669, -743}, {656, -755}, {643, -766}, {629, -777},
														{616, -788}, {602, -799}, {588, -809}, {574, -819},
														{559, -829}, {545, -839}, {530, -848}, {515, -857},
														{500, -866}, {485, -875}, {469, -883}, {454, -891},
														{438, -899}, {423, -906}, {407, -914}, {390, -921},
														{375, -927}, {358, -933}, {342, -940}, {326, -946},
														{309, -951}, {292, -956}, {276, -961}, {259, -966},
														{242, -970}, {225, -974}, {208, -978}, {191, -982},
														{174, -985}, {156, -988}, {139, -990}, {122, -993},
														{105, -995}, {87, -996}, {68, -997}, {52, -996},
														{35, -999}, {17, -999}, {0, -1000}};
	
	

	
	/**
	 * Places the ball at its start spot exactly as reset does; velocity, pending, spin and target
	 * fields start at 0.
	 */
	public Ball(int index){
		this.index = index;	
		if(this.index == 0){
			posX = startPositions[this.index][0];
		} 
		else{
			posX = startPositions[this.index][0] - 10000;
		}
		posY = startPositions[this.index][1];
		pocketed = false;
	}
	
	/**
	 * Returns the ball to its start spot and zeroes every velocity, pending and spin field;
	 * target, collided and pocketIndex are left as they are.
	 */
	public void reset(){
		if(index == 0){
			posX = startPositions[index][0];
		} 
		else{
			posX = startPositions[index][0] - 10000;
		}
		posY = startPositions[index][1];
		velX = velY = 0;
		pendingX = pendingY = 0;
		spinX = 0;
		spinY = 0;
		spinPending = false;
		pocketed = false;
	}

	public void clearTarget(){
		target = -1;
	}
	
	public void clearSpin(){
		spinX = 0;
		spinY = 0;
		spinPending = false;
	}
	
	/**
	 * Cosine * 1000 for any non-negative angle in degrees. The angle is reduced mod 360 and each
	 * quadrant is mapped onto the 0..90 table, e.g. cosOf(120) reads angleTable[30][1] = -500. A
	 * negative angle gives a negative remainder and an index outside the table.
	 */
	public static int cosOf(int angle){
		int angle_temp = angle % 360;
		if(angle_temp <= 90){
			return angleTable[angle_temp][0];
		}
		if(angle_temp <= 180){
			return angleTable[angle_temp - 90][1];
		}
		if(angle_temp <= 270){
			return (angleTable[angle_temp - 180][0] * (-1));
		}
		return (angleTable[angle_temp - 270][1] * (-1));
	}
	
	/**
	 * Returns the screen y component * 1000, the negated sine, using the same quadrant mapping:
	 * sinOf(90) = -1000 points up and sinOf(270) = 1000 points down.
	 */
	public static int sinOf(int angle){
		int angle_temp = angle % 360;
		if(angle_temp <= 90){
			return angleTable[angle_temp][1];
		}
		if(angle_temp <= 180){
			return (angleTable[angle_temp - 90][0] * (-1));
		}
		if(angle_temp <= 270){
			return (angleTable[angle_temp - 180][1] * (-1));
		}
		return angleTable[angle_temp - 270][0];
	}

	/**
	 * Whole-pixel coordinate, truncated toward zero.
	 */
	public int getCellX(){
		return this.posX / 1000;
	}
	
	public int getCellY(){
		return this.posY / 1000;
	}
	
	public int getPosX(){
		return this.posX;
	}
	
	public int getPosY(){
		return this.posY;
	}
	
	public void setPosX(int posX){
		this.posX = posX;
	}
	
	public void setPosY(int posY){
		this.posY = posY;
	}
	
	/**
	 * Moves by whole pixels. A move leaving 11000..117000 (wholeTable) or 11000..36000 (otherwise)
	 * is dropped, not clamped.
	 */
	public void nudgeX(int offset, boolean wholeTable){
		if(wholeTable){
			if((posX + 1000 * offset) > 117000 || (posX + 1000 * offset) < 11000){
				return;
			}
		}
		else{
			if((posX + 1000 * offset) > 36000 || (posX + 1000 * offset) < 11000){
				return;
			}
		}
		posX += 1000 * offset;
	}

	/**
	 * The wholeTable flag is not used here; y always stays within 46000..102000, and an
	 * out-of-range move is dropped.
	 */
	public void nudgeY(int offset, boolean wholeTable){
		if((posY + 1000 * offset) > 102000 || (posY + 1000 * offset) < 46000){
			return;
		}
		posY += 1000 * offset;
	}
	
	/**
	 * Sums changes from any number of contacts until applyPendingMove adds them to velocity.
	 */
	public void addPendingMove(int deltaX, int deltaY){
		pendingX += deltaX;
		pendingY += deltaY;
	}

	/**
	 * Adds the queued contact velocity and, only if a cushion or contact set spinPending, the
	 * stored spin, which is then used up. Pending values and the flag are cleared either way.
	 */
	public void applyPendingMove(){
		velX += pendingX;
		velY += pendingY;
		if(spinPending){
			velX += spinX;
			velY += spinY;
			spinX = 0;
			spinY = 0;
		}
		pendingX = 0;
		pendingY = 0;
		spinPending = false;
	}
	
	/**
	 * Adds a shot of the given speed along angle and stores spin for later. Example: angle 0 and
	 * speed 50 add 1000*50/10 = 5000 to velX; with spin cell [0][3] the spin angle is (90 - 90 + 0
	 * + 360) % 360 = 0, and spinX = 1000*50*3/10/5 = 3000. The +360 keeps the spin angle
	 * non-negative for cosOf and sinOf.
	 */
	public void strike(int angle, int speed, int spinHorizontalIndex, int spinVerticalIndex){
		velX += cosOf(angle) * speed / 10;
		velY += sinOf(angle) * speed / 10;
		int spinAngle = ((spinAngles[spinVerticalIndex][spinHorizontalIndex] - 90 + angle + 360) % 360);
		spinX = cosOf(spinAngle) * speed * spinFactors[spinVerticalIndex][spinHorizontalIndex] / 10 / 5;
		spinY = sinOf(spinAngle) * speed * spinFactors[spinVerticalIndex][spinHorizontalIndex] / 10 / 5;
	}
	
	/**
	 * Velocity is the offset split into stepCount pieces, scaled by power / 10. Spin is
	 * always aimed at angle 0, along +x.
	 */
	public void strikeScaled(int deltaX, int deltaY, int power, int spinHorizontalIndex, int spinVerticalIndex){
		// Example: for deltaX 30000 and deltaY 0, stepCount gives 30, so power 50 adds
		// 30000/30*50/10 = 5000 to velX.
		int steps = stepCount(deltaX, deltaY);
		if (steps <= 0) {
			steps = 1;
		}
		velX += deltaX / steps * power / 10;
		velY += deltaY / steps * power / 10;
		int angle = 0;
		spinX = cosOf(angle) * power * spinFactors[spinVerticalIndex][spinHorizontalIndex] / 10 / 5;
		spinY = sinOf(angle) * power * spinFactors[spinVerticalIndex][spinHorizontalIndex] / 10 / 5;
	}
	
	//return the index of the predicted nearest collided ball, otherwise return -1
	public int predictCollision(Ball[] balls, int deltaX, int deltaY, int power){
		// A ball already in contact is reported at once, without moving.
		for (int i = 0; i < balls.length; i++){
			if (i != this.index){
				if (isCloseTo(balls[i])){
					return i;
				}
			}
		}
		// The dry run moves this ball's own position, so the position is saved here and restored
		// before returning.
		int tempX = this.posX;
		int tempY = this.posY;
		int result = -1;
		boolean collide = false;
		int steps = stepCount(deltaX, deltaY);
		if (steps <= 0) {
			steps = 1;
		}
		// Per-pass displacement, computed as in strikeScaled. Each outer pass then shrinks it by
		// the 970/1000 factor simulateMove uses at high speed, until both components fall below
		// 300.
		int stepX = deltaX / steps * power / 10;
		int stepY = deltaY / steps * power / 10;
		while (true) {
			if ((Math.abs(stepX) < 300) && (Math.abs(stepY) < 300)) {
				break;
			}
			// Splits one pass into sub-steps of roughly 1000 units; for example, stepX 5000 gives
			// stepCount 6 and sub-steps of 833.
			steps = stepCount(stepX, stepY);
			int xStepScaled = stepX / steps;
			int yStepScaled = stepY / steps;
			for (int step = 0; step < steps; step++) {
				this.posX += xStepScaled;
				this.posY += yStepScaled;
				int collideDistance;
				// The cushion test looks one sub-step ahead. On overshoot the ball is pinned to
				// the limit, the other coordinate is shifted in proportion to the overshoot, and
				// that axis is reversed. Pockets are not checked here, so a path near a pocket
				// still bounces.
				if ((collideDistance = (this.posX + xStepScaled - 117000)) > 0) {
					this.posX = 117000;
					this.posY += yStepScaled * collideDistance / xStepScaled;
					stepX = stepX * ((-1));
					xStepScaled = xStepScaled * ((-1));
				} 
				else if ((collideDistance = (11000 - (this.posX + xStepScaled))) > 0) {
					this.posX = 11000;
					this.posY += yStepScaled * collideDistance / xStepScaled;
					stepX = stepX * ((-1));
					xStepScaled = xStepScaled * ((-1));
				}
				if ((collideDistance = (this.posY + yStepScaled - 102000)) > 0) {
					this.posY = 102000;
					this.posX += xStepScaled * collideDistance / yStepScaled;
					stepY = stepY * ((-1));
					yStepScaled = yStepScaled * ((-1));
				} 
				else if ((collideDistance = (46000 - (this.posY + yStepScaled))) > 0) {
					this.posY = 46000;
					this.posX += xStepScaled * collideDistance / yStepScaled;
					stepY = stepY * ((-1));
					yStepScaled = yStepScaled * ((-1));
				}
				// The first contact along the path ends both loops; among balls touching at the
				// same sub-step, the lowest index is returned.
				for (int checkIndex = 0; checkIndex < balls.length; checkIndex++) {
					if (checkIndex != this.index) {
						if (isCloseTo(balls[checkIndex])) {
							collide = true;
							result = checkIndex;
							break;
						}
					}
				}
				if (collide) {
					break;
				}
			}
			if (collide) {
				break;
			}
			stepX = stepX * 970 / 1000;
			stepY = stepY * 970 / 1000;
		}
		
		this.posX = tempX;
		this.posY = tempY;
		return result;
	}
	
	//return the index of the predicted nearest collided ball, otherwise return -1
	//the prediction starts from the given position
	public int predictCollisionFrom(Ball[] balls, int startX, int startY, int deltaX, int deltaY, int power){
		// This contact check runs before the position is moved, so it tests the ball's current
		// spot, not startX/startY.
		for (int i = 0; i < balls.length; i++){
			if (i != this.index){
				if (isCloseTo(balls[i])){
					return i;
				}
			}
		}
		// Saved so the real position survives the dry run that starts from startX/startY; the
		// stepping below matches predictCollision.
		int keepX = this.posX;
		int keepY = this.posY;
		this.posX = startX;
		this.posY = startY;
		int result = -1;
		boolean collide = false;
		int steps = stepCount(deltaX, deltaY);
		if (steps <= 0) {
			steps = 1;
		}
		int stepX = deltaX / steps * power / 10;
		int stepY = deltaY / steps * power / 10;
		while (true) {
			if ((Math.abs(stepX) < 300) && (Math.abs(stepY) < 300)) {
				break;
			}
			steps = stepCount(stepX, stepY);
			int xStepScaled = stepX / steps;
			int yStepScaled = stepY / steps;
			for (int step = 0; step < steps; step++) {
				this.posX += xStepScaled;
				this.posY += yStepScaled;
				int collideDistance;
				if ((collideDistance = (this.posX + xStepScaled - 117000)) > 0) {
					this.posX = 117000;
					this.posY += yStepScaled * collideDistance / xStepScaled;
					stepX = stepX * ((-1));
					xStepScaled = xStepScaled * ((-1));
				} 
				else if ((collideDistance = (11000 - (this.posX + xStepScaled))) > 0) {
					this.posX = 11000;
					this.posY += yStepScaled * collideDistance / xStepScaled;
					stepX = stepX * ((-1));
					xStepScaled = xStepScaled * ((-1));
				}
				if ((collideDistance = (this.posY + yStepScaled - 102000)) > 0) {
					this.posY = 102000;
					this.posX += xStepScaled * collideDistance / yStepScaled;
					stepY = stepY * ((-1));
					yStepScaled = yStepScaled * ((-1));
				} 
				else if ((collideDistance = (46000 - (this.posY + yStepScaled))) > 0) {
					this.posY = 46000;
					this.posX += xStepScaled * collideDistance / yStepScaled;
					stepY = stepY * ((-1));
					yStepScaled = yStepScaled * ((-1));
				}
				for (int checkIndex = 0; checkIndex < balls.length; checkIndex++) {
					if (checkIndex != this.index) {
						if (isCloseTo(balls[checkIndex])) {
							collide = true;
							result = checkIndex;
							break;
						}
					}
				}
				if (collide) {
					break;
				}
			}
			if (collide) {
				break;
			}
			stepX = stepX * 970 / 1000;
			stepY = stepY * 970 / 1000;
		}
		
		this.posX = keepX;
		this.posY = keepY;
		return result;
	}
	
	public boolean hasNotCollided(){
		return collided == 0;
	}

	//return the index of this ball if it was pocketed, otherwise return -1
	public int simulateMove(Ball[] balls, int pocketSizeIndex, boolean rerun){
		// Cleared first so hasNotCollided reports only this call; a stopped or pocketed ball
		// returns before anything else changes.
		collided = 0;
		if (!(this.isMoving()) || this.isPocketed()){
			return -1;
		}
		// Example: velX 5000 and velY 0 give speedLevel 50, so 5 sub-steps of unitSpeedX 50000/50
		// = 1000 cover the full 5000 in one tick. Levels below 10 get a single sub-step.
		int speedLevel = computeSpeedLevel();
		int totalSteps = speedLevel / 10;
		
		int unitSpeedX = velX * 10 / speedLevel;
		int unitSpeedY = velY * 10 / speedLevel;
		if (totalSteps == 0) totalSteps = 1;
		int keepX = this.posX;
		int keepY = this.posY;
		try {
			for (int stepIndex = 0; stepIndex < totalSteps; stepIndex++) {
				// Last position without overlap, restored on contact so the two balls are left
				// apart.
				int recentX = this.posX;
				int recentY = this.posY;
				this.posX += unitSpeedX;
				this.posY += unitSpeedY;
				// The pocket test comes before the cushion test, so a ball reaching a pocket is
				// removed rather than bounced; its velocity is left as it was.
				if (isInPocket(unitSpeedX, unitSpeedY, pocketSizeIndex)) {
					this.setPocketed();
					return index;
				}
				int collideDistance;
				// Cushion bounce as in predictCollision, but it also reverses the real velocity
				// and sets spinPending.
				if ((collideDistance = (this.posX + unitSpeedX - 117000)) > 0) {
					this.posX = 117000;
					this.posY += unitSpeedY * collideDistance / unitSpeedX;
					velX = velX * ((-1));
					unitSpeedX = unitSpeedX * ((-1));
					spinPending = true;
				} 
				else if ((collideDistance = (11000 - (this.posX + unitSpeedX))) > 0) {
					this.posX = 11000;
					this.posY += unitSpeedY * collideDistance / unitSpeedX;
					velX = velX * ((-1));
					unitSpeedX = unitSpeedX * ((-1));
					spinPending = true;
				}
				if ((collideDistance = (this.posY + unitSpeedY - 102000)) > 0) {
					this.posY = 102000;
					this.posX += unitSpeedX * collideDistance / unitSpeedY;
					velY = velY * ((-1));
					unitSpeedY = unitSpeedY * ((-1));
					spinPending = true;
				} 
				else if ((collideDistance = (46000 - (this.posY + unitSpeedY))) > 0) {
					this.posY = 46000;
					this.posX += unitSpeedX * collideDistance / unitSpeedY;
					velY = velY * ((-1));
					unitSpeedY = unitSpeedY * ((-1));
					spinPending = true;
				}
				for (int checkIndex = 0; checkIndex < balls.length; checkIndex++) {
					if (checkIndex != this.index) {
						// On contact (centres closer than 7000, see isCloseTo) the ball steps
						// back, the cue ball records its first target, and velocity is shared only
						// through pending fields. Example: a ball at level 50 with velX 5000
						// meeting a ball straight ahead 7000 away gets estimateArrival 1, so
						// deltaX = 7000*50/10/7/1 = 5000, and the whole velocity is queued for
						// transfer.
						if (isCloseTo(balls[checkIndex])) {
							this.posX = recentX;
							this.posY = recentY;
							if (index == 0) {
								setTarget(balls[checkIndex].getIndex());
							}
							//share part of the velocity with the hit ball
							int deltaY = ((balls[checkIndex].getPosY() - this.posY)) * computeSpeedLevel() / 10 / 7 / estimateArrival(balls[checkIndex]);
							int deltaX = ((balls[checkIndex].getPosX() - this.posX)) * computeSpeedLevel() / 10 / 7 / estimateArrival(balls[checkIndex]);
							
							pendingY -= deltaY;
							pendingX -= deltaX;
							balls[checkIndex].addPendingMove(deltaX, deltaY);
							balls[checkIndex].markCollided();
							this.markCollided();
							spinPending = true;
							break;
						}
					}
				}
				// Any cushion or contact stops the sub-steps early; friction below still runs.
				if (spinPending) {
					break;
				}
			}
			// Friction per tick, stronger when slow. Levels under 10 keep 910/1000, under 30 keep
			// 925, under 50 keep 950, under 80 keep 960, and the rest keep 970. Example: velX 5000
			// at level 50 keeps 960/1000, leaving 4800.
			int lossFactor = 970;
			if (speedLevel < 10) {
				lossFactor -= 60;
			} 
			else if (speedLevel < 30) {
				lossFactor -= 45;
			} 
			else if (speedLevel < 50) {
				lossFactor -= 20;
			} 
			else if (speedLevel < 80) {
				lossFactor -= 10;
			}
			
			this.velX = this.velX * lossFactor / 1000;
			this.velY = this.velY * lossFactor / 1000;
			
			// Both components under 300 stop the ball outright; this is the same threshold that
			// ends the predictions.
			if ((Math.abs(velX) < 300) && (Math.abs(velY) < 300)) {
				velX = 0;
				velY = 0;
			}
		} 
		catch (Exception ex) {
			// Any exception in a tick is printed and swallowed; the method then reports no pocket.
			System.out.println("here");
			System.out.println(unitSpeedX);
			System.out.println(unitSpeedY);
			ex.printStackTrace();
		} 
		
		return -1;
	}
	
	public void markCollided(){
		collided = 1;
	}
	
	public int getIndex(){
		return this.index;
	}
	
	//only the first target is kept until it is cleared
	public void setTarget(int target){
		if (this.target == -1){
			this.target = target;
		}
	}
	
	public int getTarget(){
		return this.target;
	}
	
	public boolean isMoving(){
		return !((velX == 0) && (velY == 0));
	}

	/**
	 * Pocketed balls never count. Dividing one factor by 10 keeps each squared term within int
	 * range across the table. 4900000 is 7000 squared over 10, so contact means centres less than
	 * 7000 apart, which is 7 pixels.
	 */
	public boolean isCloseTo(Ball one){
		if (one.isPocketed()){
			return false;
		}
		return ((this.posX - one.getPosX()) / 10 * (this.posX - one.getPosX()) + (this.posY - one.getPosY()) / 10 * (this.posY - one.getPosY())) < 4900000;
	}
	
	//smallest even level whose square * 10000 reaches the squared speed
	public int computeSpeedLevel(){
		// Starts at 2, so a still ball gets level 2, never 0, which keeps divisions by it from
		// dividing by zero. Example: speed 5000 needs 50*50*10000 >= 25000000, which gives 50.
		int result = 0;
		do{
			result = result + 2;
		}
		while ((velX * velX + velY * velY) > (result * result) * 10000);
		return result;
	}
	
	public int stepCount(int deltaX, int deltaY){
		// Even count, at least 2, close to the distance in thousands: each term is divided by 100
		// twice and compared with steps squared * 100. Example: (30000, 0) gives 300*30000/100 =
		// 90000, first reached at steps 30.
		int steps = 0;
		do{
			steps = steps + 2;
		}
		while ((deltaX / 100 * deltaX / 100 + deltaY / 100 * deltaY / 100) > (steps * steps) * 100);
		return steps;
	}
	
	public int estimateArrival(Ball ball){
		// The absolute cross product of the offset to ball and this ball's velocity, scaled down
		// by speed level and 1000000, measures how far to the side the other ball lies. A head-on
		// hit gives 0 and returns 1; wider offsets return more, which shrinks the shared velocity.
		// The result is at least 1.
		int estimateU = Math.abs(((ball.getPosX() - this.posX) * velY + (this.posY - ball.getPosY()) * velX) * 10 / computeSpeedLevel() / 1000) / 1000;
		return estimateU / 2 + 1;
	}
	
	public int projectX(int ballX, int ballY){
		// Extends the line from (ballX, ballY) through this ball to about 7000 beyond it, since
		// steps is close to the distance in thousands. Example: an offset of 30000 gives steps 30
		// and 30000*37/30 = 37000.
		int steps = stepCount((this.getPosX() - ballX), (this.getPosY() - ballY));
		return ballX + (this.getPosX() - ballX) * (steps + 7) / steps;
	}

	public int projectY(int ballX, int ballY){
		int steps = stepCount((this.getPosX() - ballX), (this.getPosY() - ballY));
		return ballY + (this.getPosY() - ballY) * (steps + 7) / steps;
	}

	public int projectYBounce(int ballX, int ballY){
		// Same line as projectY, but about 14000 past this ball.
		int steps = stepCount((this.getPosX() - ballX), (this.getPosY() - ballY));
		return ballY + (this.getPosY() - ballY) * (steps + 14) / steps;
	}
	
	public boolean isInPocket(int deltaX, int deltaY, int pocketSizeIndex){
		// Tests each PuzzleBoard probe point against the chosen radius, scaled like isCloseTo:
		// radius 6 gives 6000*6000/10 = 3600000. Probe points 4 and 5 count only when the next
		// step would cross the top or bottom limit. The first match sets pocketIndex.
		int radius = pocketRadii[pocketSizeIndex];
		boolean okay = false;
		for (int i = 0; i < PuzzleBoard.probePoints.length; i++){
			if ((this.posX - PuzzleBoard.probePoints[i][0]) / 10 * (this.posX - PuzzleBoard.probePoints[i][0]) + (this.posY - PuzzleBoard.probePoints[i][1]) / 10 * (this.posY - PuzzleBoard.probePoints[i][1]) 
					<= 1000 * radius / 10 * 1000 * radius){
				if (i == 4 || i == 5){
					if (this.posY + deltaY - 102000 > 0 || 46000 - (this.posY + deltaY) > 0){
						pocketIndex = i;
						okay = true;
						break;
					}
				}
				else{
					pocketIndex = i;
					okay = true;
					break;
				}
			}
		}
		return okay;
	}
	
	public boolean isPocketed(){
		return pocketed;
	}
	
	public void setPocketed(){
		pocketed = true;
	}

	public int getPocketIndex(){
		return this.pocketIndex;
	}

	public void draw(Graphics g){
		// Draws at the position converted to pixels and shifted 3 left and up; a pocketed ball is
		// not drawn.
		if (!pocketed){
			ScreenPainter.drawBigBallFrame(g, posX / 1000 - 3, posY / 1000 - 3, index);
		}
	}
	
	public void drawShadow(Graphics g){
		if (!pocketed){
			// The shadow sits 2 pixels further left than the ball drawing.
			ScreenPainter.drawShadow(g, posX / 1000 - 3 - 2, posY / 1000 - 3);
		}
	}
}
