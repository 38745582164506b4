/*
 * Holds one pointer's screen position, pointer id, action code and capture time from an Android
 * MotionEvent. fromMotionEvent splits an event into one TouchPoint per pointer; InputTracker then
 * keys tracked touches by getPointerId and converts getPosX/getPosY to GL coordinates.
 */
package com.gi.touchybooksmotor.touch;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class TouchPoint
{
    private float posX;
    private float posY;
    private int action;
    private int pointerId;
    private long timestamp;
    
    public TouchPoint(float posX, float posY, int pointerId, int action, long timestamp)
    {
        this.posX = posX;
        this.posY = posY;
        this.pointerId = pointerId;
        this.action = action;
        this.timestamp = timestamp;
    }
    
    @Override
    public String toString() {
        
        StringBuilder builder = new StringBuilder();
        
        builder.append("Id: ").append(this.pointerId).append("\n");
        builder.append("X: ").append(this.posX).append("\n");
        builder.append("Y: ").append(this.posY).append("\n");
        builder.append("Action: ").append(this.action).append("\n");
        
        String result = 
                "*************************************************************\n"
                + builder.toString() + 
                "*************************************************************\n";
        
        return result;
    
    }
    
    public static List<TouchPoint> fromMotionEvent(MotionEvent event) {
        
        List<TouchPoint> points = new ArrayList<TouchPoint>();
        
        float x, y;
        int pointerId, action;
        
        // An event with two pointers down yields two points, in pointer-index order, each with its
        // own id and coordinates.
        for(int i = 0; i < event.getPointerCount(); i++) {
            
            x = event.getX(i);
            y = event.getY(i);
            pointerId = event.getPointerId(i);
            // getAction is read from the whole event, so every point built from one event carries
            // the same action value.
            action = event.getAction();
            
            // The timestamp is the wall-clock time of conversion, not the event's own time.
            points.add(new TouchPoint(x, y, pointerId, action, System.currentTimeMillis()));
        }
        
        return points;
        
    }

    public float getPosX()
    {
        return posX;
    }
    
    public float getPosY()
    {
        return posY;
    }
    
    public int getPointerId()
    {
        return pointerId;
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }
}
