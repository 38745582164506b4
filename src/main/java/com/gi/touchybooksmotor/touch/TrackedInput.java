package com.gi.touchybooksmotor.touch;

import java.util.ArrayList;
import java.util.List;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.settings.GameDefaults;

import org.cocos2d.types.CGPoint;

/**
 * Contains information for one tracked touch input with all its {@link CGPoint} registered.
 * 
 * 
 */
public class TrackedInput
{
    private Actor actor;
    /**
     * Stays null until setState picks a value, so updateRemaining before any setState would unbox
     * null.
     */
    private Integer remainingTaps;
    private int state = 0;
    private List<CGPoint> points = new ArrayList<CGPoint>();
    private Boolean finished = false;
    private Integer id;
    private long timestamp;
    
    public TrackedInput() {
        super();
    }
    
    public TrackedInput(TouchPoint tp, Integer id) {
        
        // The touch position is converted to GL coordinates before it is stored as the first
        // point.
        this();
        
        this.id = id;
        this.timestamp = tp.getTimestamp();
        
        this.addPoint(DirectorManager.getInstance().toGLPoint(CGPoint.ccp(tp.getPosX(), tp.getPosY())));
        
    }
    
    
    public void addPoint(CGPoint point) {
        this.points.add(point);
    }

    public CGPoint getFirstPoint() {
        // Returns null when no point has been added, which only happens through the no-argument
        // constructor.
        if(!this.points.isEmpty())
            return this.points.get(0);
        return null;
    }

    public CGPoint getLastPoint() {
        if(!this.points.isEmpty())
            return this.points.get(this.points.size() - 1);
        return null;
    }
    
    /**
     * Sets the current state of touch input and sets the remaining taps accordingly.
     * 
     * @param state The state of the touch input
     */
    public void setState(int state)
    {
        if (this.state != state) {
            
            this.state = state;
            
            // States 1 and 2 get an unlimited tap budget; every other state allows exactly one
            // tap.
            if(state == 1 || state == 2) 
            {
                this.remainingTaps = GameDefaults.unlimited;
            } 
            else 
            {
                this.remainingTaps = 1;
            }
        }
    }

    /**
     * Updates the remaining number of taps and finish status
     * @param begin True to consume one remaining tap, false to clear the finished status
     */
    public void updateRemaining(boolean begin) {
        
        // Only a begin consumes a tap; finished turns true once the count reaches zero or below.
        if (begin) {
            this.remainingTaps--;
            if(this.remainingTaps <= 0) {
                this.finished = true;
            }
        }
        else  {
            // Here begin is false, so this always clears the finished flag.
            this.finished = begin;
        }
    }

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public Integer getId() {
        return id;
    }

    public List<CGPoint> getPoints() {
        return points;
    }

    public int getState() {
        return state;
    }
    
    public Boolean getFinished() {
        return finished;
    }
    
  
}
