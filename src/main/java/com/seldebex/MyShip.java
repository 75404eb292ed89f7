/*
 * Drives one ship sprite that appears just outside a random screen edge, then either follows a
 * queue of path points or flies straight on, turning its drawn rotation gradually toward its
 * heading. The constructor sets speed by type, loads four textures for that type, places the ship
 * with setInitStartPosition and aims it at the screen centre. Each MoveAction call advances one
 * step: it waits out an appear delay, fades during landing, consumes m_arrayPoint from the front,
 * and otherwise bounces off the edges once the ship has entered the screen. Path following
 * measures progress from m_ptPrev, which setStatus or resetStatus records on entering
 * SELECT_STATUS.
 */
package com.seldebex;

import java.util.ArrayList;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.nodes.TextureNode;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

public class MyShip extends TextureNode{
	public class AirFieldType {
		public static final int AIRFFIELDWHITE = 0;
		public static final int AIRFIELDRED = 1;
		public static final int AIRFIELDHELI = 2;
	}
	
	/**
	 * Values kept in m_nStatus; MoveAction itself moves DISAPPEAR to NORMAL after the appear delay
	 * and LAND to RELEASE once the landing fade ends.
	 */
	public class PlaneStatus {
		public static final int NORMAL_STATUS = 0;
		public static final int SELECT_STATUS = 1;
		public static final int OK_STATUS = 2;
		public static final int DISAPPEAR_STATUS = 3;
		public static final int LAND_STATUS = 4;
		public static final int RELEASE_STATUS = 5;
	}

	public class MyShipType {
		public static final int YELLOW_SHIP = 0;
	    public static final int BLUE_SHIP = 1;
	    public static final int RED_SMALL_SHIP = 2;
	    public static final int RED_BIG_SHIP = 3;
	}
	
	/**
	 * Public counter that MoveAction lowers by one per call while positive; it is separate from
	 * the private m_countLineMark.
	 */
	public int m_CountLineMark;
	/**
	 * Point 20 scaled units inside the spawn edge, level with the spawn position; hintPoint
	 * returns it.
	 */
	private CCPoint m_ptHint;
	/**
	 * Last path point reached; the distance from here to the target decides when the target counts
	 * as passed.
	 */
	private CCPoint m_ptPrev;
	/**
	 * Largest change in degrees the drawn rotation makes per MoveAction call.
	 */
	private final float ROTATE_STEP = 10.f;
	private float s_ScaleWidth = Global.g_fScaleX;
	/**
	 * Minimum gap AddPoint requires between queued points; with a scale of 1.5 it is 30.
	 */
	private final float s_StepMoveLimit = 20.f * s_ScaleWidth;
	/**
	 * Used only to detect the first time the ship is inside the screen.
	 */
	private final CCRect s_rtScreen = CCRect.make(0, 0, Global.g_nScreenWidth, Global.g_nScreenHeight);
	private CCSize m_szArea = Director.sharedDirector().winSize(); 
	
	public int m_nType;
	public int m_nStatus;
	private float m_speed;
	/**
	 * Number of MoveAction calls the ship stays still before it starts moving.
	 */
	private int m_nAppearCount;
	
	private int m_countLineMark;
	/**
	 * Landing fade counter, set to 40 on LAND_STATUS and counted down to zero.
	 */
	private int m_countLand;
	
	/**
	 * Stays false until the ship has been inside s_rtScreen, so a ship spawned off screen can fly
	 * in without bouncing.
	 */
	private boolean m_bFirst;
	
	public boolean m_bDangerousState;
	
	private Texture2D m_texture;
	private Texture2D m_textureSel;
	private Texture2D m_textureOK;
	private Texture2D m_textureDang;
	
	/**
	 * Pending targets; index 0 is the current one.
	 */
	public ArrayList<CCPoint> m_arrayPoint;
	
	/**
	 * Heading in degrees, counterclockwise from the positive x axis; m_angleTemp is the drawn
	 * angle that eases toward it.
	 */
	private float m_angle;
	private float m_angleTemp;
	
	public MyShip (int type) {
		
		m_nType = type;
		m_nStatus = PlaneStatus.DISAPPEAR_STATUS;
		// Overwritten by setSpeed two lines below.
		m_speed = s_ScaleWidth*2;
		m_nAppearCount = 30;
		m_countLineMark = 0;
		m_countLand = 0;
		
		m_bFirst = false;
		
		m_bDangerousState = false;
		
		setSpeed(m_nType);
		
		// The %d is followed by a literal 0, so type 2 gives "gfx/ship_20_0.png".
		String strFile = String.format("gfx/ship_%d0_0.png", type);
		m_texture = TextureManager.sharedTextureManager().addImage(strFile);
		strFile = String.format("gfx/ship_%d0_1.png", type);
		m_textureSel = TextureManager.sharedTextureManager().addImage(strFile);
		strFile = String.format("gfx/ship_%d0_2.png", type);
		m_textureOK = TextureManager.sharedTextureManager().addImage(strFile);
		strFile = String.format("gfx/ship_%d0_3.png", type);
		m_textureDang = TextureManager.sharedTextureManager().addImage(strFile);
		
		m_arrayPoint = new ArrayList<CCPoint>();
		
		setInitStartPosition();
		
		// Heading from the spawn point to the screen centre; a spawn straight below the centre
		// gives 90.
		m_angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(CCPoint.ccp(m_szArea.width / 2, m_szArea.height / 2), 
				CCPoint.ccp(getPositionX(), getPositionY()))));
		m_angleTemp = m_angle;
		
		setTexture(m_texture);
		// Turns the counterclockwise heading into cocos2d's clockwise rotation, so a heading of 90
		// gives rotation 0.
		setRotation( 90 - m_angle );
	}
	
	private void setInitStartPosition() {
		
		// Random coordinate along each axis, used on whichever edge is chosen.
		float fX = m_szArea.width * CCMacros.CCRANDOM_0_1();
		float fY = m_szArea.height * CCMacros.CCRANDOM_0_1();
		
		float hint = 20.f * Global.g_fScaleX;
		float delta = 30.f * Global.g_fScaleY;
		
		// Picks an edge (0 bottom, 1 right, 2 top, 3 left) and places the ship delta outside it.
		switch((int)(100 * Math.random())%4)
		{
			case 0:	
				setPosition(fX, -delta);
				m_ptHint = CCPoint.make(fX, hint);
				break;
			case 1:
				setPosition(m_szArea.width + delta, fY);
				m_ptHint = CCPoint.make(m_szArea.width - hint, fY);
				break;
			case 2:
				setPosition(fX, m_szArea.height + delta);
				m_ptHint = CCPoint.make(fX, m_szArea.height - hint);
				break;
			case 3:
				setPosition(-delta, fY);
				m_ptHint = CCPoint.make(hint, fY);
				break;
		}
		
		// For these two maps a second roll replaces the edge choice and shifts the coordinate out
		// of set bands; PLACE_1 never spawns from the top. On the bottom edge, fX of 100 at scale
		// 1 is under 160 and becomes 270.
		if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_1) {
			
			int nRand = (int)(100 * Math.random())%3;
			
			switch (nRand)
			{
				case 0:	if (fX >= 0 && fX < 160.f * Global.g_fScaleX)
							fX += 170.f * Global.g_fScaleX;
						setPosition(fX, -delta);
						m_ptHint = CCPoint.make(fX, hint);
						break;
						
				case 1: setPosition(m_szArea.width + delta, fY);
						m_ptHint = CCPoint.make(m_szArea.width - hint, fY);
						break;
						
				case 2:	if (fY >= 0 && fY < 170.f * Global.g_fScaleY)
							fY = (float)((170.f + (1000 * Math.random())%100) * Global.g_fScaleY);
						setPosition(-delta, fY);
						m_ptHint = CCPoint.make(hint, fY);
						break;
			}
		}
		
		else if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_2) {
			
			int nRand = (int)(100 * Math.random())%4;
			
			switch (nRand)
			{
				case 0:	if (fX < 125 * Global.g_fScaleX || fX > 320 * Global.g_fScaleX)
							fX = (float)((120.f + (5000 * Math.random())%200) * Global.g_fScaleX);
						setPosition(fX, -delta);
						m_ptHint = CCPoint.make(fX, hint);
						break;
						
				case 1: if (fY < 175 * Global.g_fScaleY)
							fY = (float)((175.f + (2000 * Math.random())%150) * Global.g_fScaleY);
						setPosition(m_szArea.width + delta, fY);
						m_ptHint = CCPoint.make(m_szArea.width - hint, fY);
						break;
						
				// A top spawn with x in 190..360 moves either to 470 or to 0..180 before scaling.
				case 2:	if (fX >= 190 * Global.g_fScaleX && fX < 360 * Global.g_fScaleX) {
							int rand1 = (int)(100 * Math.random())%2;
							
							if (rand1 == 0)
								fX = (110.f + 360.f) * Global.g_fScaleX;
							else
								fX = (float)((2000 * Math.random())%180 * Global.g_fScaleX); 
						}
						setPosition(fX, m_szArea.height + delta);
						m_ptHint = CCPoint.make(fX, m_szArea.height - hint);
						break;
						
				case 3:	if (fY < 160 * Global.g_fScaleY)
							fY = (float)((160.f + (2000 * Math.random())%150) * Global.g_fScaleY);
						setPosition(-delta, fY);
						m_ptHint = CCPoint.make(hint, fY);
						break;
			}
		}
	}
	
	/**
	 * Distance moved per MoveAction call: 3 scaled units for yellow, blue and unknown types, 2 for
	 * the small red ship, 1 for the big red one.
	 */
	private void setSpeed(int type) {
		switch (type) {			
		case MyShipType.YELLOW_SHIP:
			m_speed = Global.g_fScaleX * 3.0f;
			break;
			
		case MyShipType.BLUE_SHIP:
			m_speed = Global.g_fScaleX * 3;
			break;
			
		case MyShipType.RED_SMALL_SHIP:
			m_speed = Global.g_fScaleX * 2;
			break;
			
		case MyShipType.RED_BIG_SHIP:
			m_speed = Global.g_fScaleX * 1;
			break;
			
		default:
			m_speed = Global.g_fScaleX * 3.0f;
			break;
		};
	}
	
	public void MoveAction() {
	
		// While hidden, each call only counts down, so motion starts on the 31st call.
		if (m_nStatus == PlaneStatus.DISAPPEAR_STATUS && m_nAppearCount > 0) {
			m_nAppearCount --;
		}
		else {
			 
			if (m_nStatus == PlaneStatus.DISAPPEAR_STATUS) 
				m_nStatus = PlaneStatus.NORMAL_STATUS;
			
			float fX, fY;
		
			if (m_CountLineMark > 0)
				m_CountLineMark --;
			
			if (m_countLand > 0) {
				m_countLand --;
				// Opacity falls linearly with the counter; at 20 of 40 it is 127.
				setOpacity((int)((float)255*m_countLand/40));
			}
			else {
				// Once the landing fade has run out, the ship is marked for release.
				if (m_nStatus == PlaneStatus.LAND_STATUS && m_countLand <= 0) {
					m_nStatus = PlaneStatus.RELEASE_STATUS;
				}
			
				CCPoint ptCur = CCPoint.ccp(getPositionX(), getPositionY());
				
				if (m_arrayPoint.size() > 0) {
								
					CCPoint ptDest = m_arrayPoint.get(0); 
					
					// Heading is recomputed every step toward the current target.
					m_angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(ptDest, ptCur)));
					
					ptCur.x += m_speed*Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(m_angle));
					ptCur.y += m_speed*Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(m_angle));
					
					// The ship moves only while the step leaves it nearer m_ptPrev than the target
					// is; otherwise the target is dropped and the ship does not move this call.
					// From prev (0,0) to target (10,0), a ship at (9,0) with speed 3 would reach
					// (12,0), which is 12 > 10 away, so the point is removed.
					if (CCPoint.ccpDistance(m_ptPrev, ptDest) > CCPoint.ccpDistance(m_ptPrev, ptCur))
						setPosition(ptCur.x, ptCur.y);
					else {
						m_ptPrev = ptDest;
						m_arrayPoint.remove(0);
					}
				}
				else {
				
					// A selected ship with an empty path holds its position.
					if (m_nStatus == PlaneStatus.SELECT_STATUS) return;
					
					// bounce off the screen edges only once the ship has entered the screen
					if (m_bFirst == false) {
						if (CCRect.containsPoint(s_rtScreen, ptCur)) m_bFirst = true;
					} 
					else if (ptCur.x < 0 || ptCur.x > m_szArea.width)
						m_angle = 180 - m_angle;
					
					else if (ptCur.y < 0 || ptCur.y > m_szArea.height)
						m_angle = -m_angle;
					
					// After any reflection (180 minus the angle mirrors x, negation mirrors y),
					// step along the heading.
					fX = (float)(ptCur.x + m_speed*Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(m_angle)));
					fY = (float)(ptCur.y + m_speed*Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(m_angle)));
					
					setPosition(fX, fY);
				}
				
				// Eases the drawn angle toward the heading instead of snapping to it.
				if (m_angleTemp != m_angle) {
					float fD = Math.abs(m_angleTemp - m_angle);
					
					// Shifts by 360 so the turn goes the short way: drawn 170 toward heading -170
					// is a gap of 340, so 170 becomes -190 and then steps to -180.
					if (fD > 180) {
						if (m_angleTemp > m_angle)
							m_angleTemp -= 360;
						else
							m_angleTemp += 360;
					}
					
					// Steps by ROTATE_STEP, or snaps once within it.
					if (Math.abs(m_angleTemp - m_angle) > ROTATE_STEP) {
						
						if (m_angleTemp < m_angle)
							m_angleTemp += ROTATE_STEP;
						else
							m_angleTemp -= ROTATE_STEP;
					}
					else
						m_angleTemp = m_angle;
					
					setRotation(90 - m_angleTemp);
					
				} 
			} 
		}
	}
	
	/**
	 * The first point is always queued; later ones only when farther than s_StepMoveLimit from the
	 * last queued point.
	 */
	public void AddPoint(CCPoint point) {
	
		CCPoint ptPrev;
		
		if (m_arrayPoint.size() > 0) {
			ptPrev = m_arrayPoint.get(m_arrayPoint.size()-1);
			if (CCPoint.ccpDistance(ptPrev, point) > s_StepMoveLimit)
				m_arrayPoint.add(point);
		}
		else if (m_arrayPoint.size() == 0){
			m_arrayPoint.add(point);
		}
	}
	
	/**
	 * Returns the live list that MoveAction consumes.
	 */
	public ArrayList<CCPoint> arrayPoint() {
		return m_arrayPoint;
	}
	
	/**
	 * Swaps the texture for the new status; LAND instead starts the 40-step fade, and other
	 * statuses keep the current texture.
	 */
	public void setStatus (int status)
	{
		switch (status) {
		
		case PlaneStatus.NORMAL_STATUS:
			setTexture(m_texture);
			break;
		case PlaneStatus.SELECT_STATUS:
			m_ptPrev = CCPoint.ccp(getPositionX(), getPositionY());
			setTexture(m_textureSel);
			break;
		case PlaneStatus.OK_STATUS:
			setTexture(m_textureOK);
			break;
		case PlaneStatus.LAND_STATUS:
			m_countLand = 40;
			break;
			
		default:
			break;
		}
		m_nStatus = status;
	}
	
	/**
	 * Only sets the danger texture when the flag is on; it never restores the old one.
	 */
	public void setDangerousState() {
		
		if (m_bDangerousState) {
			setTexture(m_textureDang);
		}
	}
	
	/**
	 * Reapplies the current status's effects without changing it, which also resets m_ptPrev or
	 * restarts the landing fade.
	 */
	public void resetStatus() {
	
		switch (m_nStatus) {
			
			case PlaneStatus.NORMAL_STATUS:
				setTexture(m_texture);
				break;
				
			case PlaneStatus.SELECT_STATUS:
				m_ptPrev = CCPoint.ccp(getPositionX(), getPositionY());
				setTexture(m_textureSel);
				break;
				
			case PlaneStatus.OK_STATUS:
				setTexture(m_textureOK);
				break;
				
			case PlaneStatus.LAND_STATUS:
				m_countLand = 40;
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Reduced hit box centred on the ship: 0.35 of the size for the big red ship and 0.42
	 * otherwise, so a 100-wide big red ship gives 35.
	 */
	public CCRect GetFrameRealRect() {

		CCPoint point = CCPoint.ccp(getPositionX(), getPositionY());
		CCSize size = CCSize.make(getWidth(), getHeight());
		
		if (m_nType == MyShipType.RED_BIG_SHIP) {
			size.width = size.width * 0.7f * 0.5f;
			size.height = size.height * 0.7f * 0.5f;
		}
		else {
			size.width = size.width * 0.7f * 0.6f;
			size.height = size.height * 0.7f * 0.6f;
		}
		
		return CCRect.make(point.x - size.width/2, point.y - size.height/2, size.width, size.height);
	}
	
	/**
	 * Enlarged box, 1.2 times the size for the big red ship and 1.5 otherwise, centred on the
	 * position.
	 */
	public CCRect GetFrameRect() {

		CCPoint point = CCPoint.ccp(getPositionX(), getPositionY());
		CCSize size = CCSize.make(getWidth(), getHeight());
		
		if (m_nType == MyShipType.RED_BIG_SHIP) {
			size.width *= 1.2F;
			size.height *= 1.2F;
		}
		else {
			size.width *= 1.5F;
			size.height *= 1.5F;
		}
		
		return CCRect.make(point.x - size.width/2, point.y - size.height/2, size.width, size.height);
	}
	
	/**
	 * Box at half size for both red ships and 0.7 otherwise.
	 */
	public CCRect GetZoomFrameRect() {

		CCPoint point = CCPoint.ccp(getPositionX(), getPositionY());
		CCSize size = CCSize.make(getWidth(), getHeight());
		
		if (m_nType == MyShipType.RED_BIG_SHIP || m_nType == MyShipType.RED_SMALL_SHIP) {
			size.width *= 0.5F;
			size.height *= 0.5F;
		}
		else {
			size.width *= 0.7F;
			size.height *= 0.7F;
		}
		
		return CCRect.make(point.x - size.width/2, point.y - size.height/2, size.width, size.height);
	}
	
	public CCPoint hintPoint() {
		return m_ptHint;
	}

	public int planeType() {
		return m_nType;
	}
}
