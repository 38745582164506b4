package com.gi.touchybooksmotor.brushes;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.ActorCanvas;
import com.gi.touchybooksmotor.actors.ActorCanvas.TBMActorCanvasDrawingMode;
import com.gi.touchybooksmotor.games.BaseGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Selection rules: a color or brush selected outside a mode that allows it switches to the brush
 * mode. The rubber brush forces the white color, and leaving the rubber restores the default
 * color.
 */
public class BrushCanvas extends BaseGame {

	
	/*
	 Scene that keeps track of the brush, color, brush scale and drawing mode pickers
	 and applies the current selection to its painting canvas.
	 */
	
	
	private ActorCanvas canvas=null;
	
	private NamedBrush selectedBrush;
	private NamedBrush defaultBrush;
	private NamedBrush rubberBrush;
	
	private ColorPicker selectedColorPicker;
	private ColorPicker defaultColorPicker;
	private ColorPicker whiteColorPicker;
	
	private List<DrawingModePicker> drawingModes = new ArrayList<DrawingModePicker>();
	
	private DrawingModePicker defaultDrawingMode;
	private DrawingModePicker selectedDrawingMode;
	
	private ScaledBrush defaultBrushScale;
	private ScaledBrush selectedBrushScale;
	
	// Names of the actors to select by default, read from the scene properties.
	private String defaultBrushName;
	private String defaultDrawingModeName;
	private String defaultColorName;
	private String defaultBrushScaleName;
	
	public BrushCanvas(String name, HashMap<String, Object> properties) {
		super(name, properties);
		
		this.defaultBrushName = (String) properties.get("defaultBrush");
		this.defaultBrushScaleName = (String) properties.get("defaultBrushScale");
		this.defaultColorName = (String) properties.get("defaultColor");
		this.defaultDrawingModeName = (String) properties.get("defaultDrawingMode");
	}
	
	@Override
	public Boolean checkPreconditions(){
		Boolean rtn = super.checkPreconditions();
		// The painting surface must be a child named "canvas"; prepareGame casts it to
		// ActorCanvas.
		rtn &= this.childByName("canvas")!=null;
		return rtn;
	};
	
	@Override
	public void prepareGame(){
		this.canvas = (ActorCanvas)this.childByName("canvas");
	};
	
	@Override
	public void onEnter(){
		super.onEnter();
		// Selecting the drawing mode also selects the default brush and color for it. The brush
		// scale is set separately, since no mode touches it.
		this.selectDrawingMode(this.defaultDrawingMode);
		this.selectBrushScale(this.defaultBrushScale);
	};

	@Override
	public void prepareForExit(){
		this.canvas = null;
		this.selectedColorPicker = null;
		this.defaultColorPicker = null;
		this.whiteColorPicker = null;
		this.selectedBrush = null;
		this.defaultBrush = null;
		this.rubberBrush = null;
		this.selectedDrawingMode = null;
		this.defaultDrawingMode = null;
		this.selectedBrushScale = null;
		this.defaultBrushScale = null;
		// Checked for null because drawingModes is set to null after the first exit.
		if(this.drawingModes!=null){
			this.drawingModes.clear();
			this.drawingModes=null;
		}
		super.prepareForExit();
	};

	public void register(Actor actor){
		// Remembers the default pickers, the rubber brush and the white color as they join the scene.
		if (actor instanceof NamedBrush){
			if (this.defaultBrush==null){
				// The first actor that matches wins. With no default name given, the first
				// registered brush becomes the default.
				if(this.defaultBrushName==null || this.defaultBrushName.equalsIgnoreCase(actor.getName())){
					this.defaultBrush=(NamedBrush)actor;
				}
			}
			if(this.rubberBrush==null){
				if(actor.getName().equalsIgnoreCase("rubber")){
					this.rubberBrush=(NamedBrush)actor;
				}
			}
		}
		else if(actor instanceof ColorPicker){
			ColorPicker colorPicker = (ColorPicker)actor;
			
			if (this.defaultColorPicker==null){
				if(this.defaultColorName==null || this.defaultColorName.equalsIgnoreCase(actor.getName())){
					this.defaultColorPicker=colorPicker;
				}
			}
			// White is recognised only by the exact text "255,255,255", ignoring case. Other
			// spellings of white do not count.
			if (this.whiteColorPicker==null && 
					colorPicker.getDrawingColor()!=null &&
					colorPicker.getDrawingColor().equalsIgnoreCase("255,255,255")){
				this.whiteColorPicker=colorPicker;
			}
		}
		else if(actor instanceof DrawingModePicker){
			if(this.defaultDrawingMode==null){
				if(this.defaultDrawingModeName==null || this.defaultDrawingModeName.equalsIgnoreCase(actor.getName())){
					this.defaultDrawingMode=(DrawingModePicker)actor;
				}
			}
			this.drawingModes.add((DrawingModePicker)actor);
		}
		else if(actor instanceof ScaledBrush){
			if(this.defaultBrushScale==null){
				if(this.defaultBrushScaleName==null || this.defaultBrushScaleName.equalsIgnoreCase(actor.getName())){
					this.defaultBrushScale=(ScaledBrush)actor;
				}
			}
		}
	}

	public DrawingModePicker findDrawingMode(TBMActorCanvasDrawingMode drawingMode) {
		// Falls back to the default drawing mode picker when none matches.
		DrawingModePicker rtn = this.defaultDrawingMode;
		Iterator<DrawingModePicker> itr = this.drawingModes.iterator();
		while(itr.hasNext()){
			DrawingModePicker candidate= itr.next();
			// Identity comparison of enum values. The first picker whose name maps to the mode
			// wins.
			if (drawingMode == ActorCanvas.toDrawingMode(candidate.getDrawingModeName())){
				rtn = candidate;
				break;
			}
		}
		return rtn;
	};
	
	public void selectDrawingMode(DrawingModePicker drawingMode) {
		// A null picker is ignored by the check below, so the switch never sees a null value.
		TBMActorCanvasDrawingMode drawingModeValue = (drawingMode != null) ? ActorCanvas.toDrawingMode(drawingMode.getDrawingModeName()) : null;
		
		if (this.selectedDrawingMode != drawingMode && drawingMode!=null) {
			/*
			 1- Unselect previous selected drawing mode
			 2- Store current selected drawing mode
			 3- Select current drawingMode
			 4- Adjust brush and color for drawing mode
			 5- Pass the drawing mode to the canvas
			 */		
			if (this.selectedDrawingMode!= null) {
				this.selectedDrawingMode.runActionNamed("deselect");
			}
			
			this.selectedDrawingMode = drawingMode;
			this.selectedDrawingMode.runActionNamed("select");
			
			// The brush and color calls below can call back into selectDrawingMode. They find this
			// mode already stored, so the recursion stops.
			switch (drawingModeValue) {
			case TBMActorCanvasDrawingModeNone:
				// Unselect brush & color;
				this.selectBrush(null);
				this.selectColor(null);
				break;
	
			case TBMActorCanvasDrawingModeBrush:
				// depends on brush and color selection
				this.selectBrush((this.selectedBrush != null) ? this.selectedBrush: this.defaultBrush);
				this.selectColor((this.selectedColorPicker != null) ? this.selectedColorPicker: this.defaultColorPicker);
				break;
	
			case TBMActorCanvasDrawingModeFill:
				this.selectBrush(null);
				// Depends on color picker
				this.selectColor((this.selectedColorPicker != null) ? this.selectedColorPicker: this.defaultColorPicker);
				break;
	
			case TBMActorCanvasDrawingModeReveal:
				// depends on brush selection
				this.selectBrush((this.selectedBrush != null) ? this.selectedBrush: this.defaultBrush);
				this.selectColor(null);
				break;
	
			default:
				break;
			}
	
			if (drawingMode != null) {
				// And finally set or modify the canvas properties.
				List<String> modes = new ArrayList<String>();
				modes.add(drawingMode.getDrawingModeName());
				this.canvas.setDrawingModes(modes);
			}
		}
	};
	
	public void selectColor(ColorPicker colorPicker) {
		// A drawing mode must already be selected, or this throws a NullPointerException. onEnter
		// selects it first.
		TBMActorCanvasDrawingMode drawingMode=ActorCanvas.toDrawingMode(this.selectedDrawingMode.getDrawingModeName()); 
		
		if (this.selectedColorPicker != colorPicker) {
			/*
			 1- Unselect previous selected color
			 2- Store current color
			 3- Select current color
			 4- Pass the color to the canvas
			 5- Adjust drawing mode and brush
			 */
			if (this.selectedColorPicker != null) {
				this.selectedColorPicker.runActionNamed("deselect");
			}
			this.selectedColorPicker = colorPicker;
			
			if (this.selectedColorPicker != null){
				this.selectedColorPicker.runActionNamed("select");
				
				List<String> colors = new ArrayList<String>();
				colors.add(this.selectedColorPicker.getDrawingColor());
				this.canvas.setColors(colors);
				
				// depends on selected drawing mode
				if(TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeBrush!=drawingMode && 
				   TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeFill!=drawingMode){
					// switch to the brush drawing mode
					this.selectDrawingMode(this.findDrawingMode(TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeBrush));
				}
				
				// A non-white color leaves the rubber and goes back to the default brush.
				if (this.selectedColorPicker != this.whiteColorPicker && this.rubberBrush != null && this.selectedBrush == this.rubberBrush){
					// change brush to default
					this.selectBrush(this.defaultBrush);
				}
			}
		}
	};
	
	public void selectBrush(NamedBrush brush) {
		// Read before the change. A mode switch made further down does not update this local.
		TBMActorCanvasDrawingMode drawingMode=ActorCanvas.toDrawingMode(this.selectedDrawingMode.getDrawingModeName()); 
		
		if (this.selectedBrush != brush) {
			/*
			 1- Unselect previous selected brush
			 2- Store current brush
			 3- Select current brush
			 4- Pass the brush to the canvas
			 5- Adjust drawing mode and color
			 */
			if (this.selectedBrush != null) {
				this.selectedBrush.runActionNamed("deselect");
			}
			// Kept so we can tell when the rubber is being left and restore the default color.
			NamedBrush lastBrush = this.selectedBrush;
	
			this.selectedBrush = brush;
			
			if (this.selectedBrush != null) {
				this.selectedBrush.runActionNamed("select");
				
				List<String> brushes = new ArrayList<String>();
				brushes.add(this.selectedBrush.getBrushName());
				this.canvas.setBrushes(brushes);
				this.canvas.setDrawOnDragging(this.selectedBrush.getDrawOnDragging());
				
				// depends on selected drawing mode
				if(TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeBrush!=drawingMode && 
				   TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeReveal!=drawingMode){
					// switch to the brush drawing mode
					this.selectDrawingMode(this.findDrawingMode(TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeBrush));
				}
				// the rubber paints in white
				if (this.selectedBrush == this.rubberBrush && 
					this.selectedColorPicker !=this.whiteColorPicker){
					this.selectColor(this.whiteColorPicker);
				}
				// revert to default color when leaving the rubber
				else if (this.rubberBrush != null && lastBrush == this.rubberBrush &&
					this.selectedColorPicker == this.whiteColorPicker){
					this.selectColor(this.defaultColorPicker);
				}
			}
		}
	};
	
	public void selectBrushScale(ScaledBrush brushScale) {
		
		if (this.selectedBrushScale != brushScale) {
			if (this.selectedBrushScale != null) {
				this.selectedBrushScale.runActionNamed("deselect");
			}
			this.selectedBrushScale = brushScale;
			if (selectedBrushScale!= null) {
				this.selectedBrushScale.runActionNamed("select");
				// The canvas is only updated for a non-null scale. Deselecting leaves the previous
				// scale on the canvas.
				this.canvas.setBrushScale(brushScale.getBrushScale());
			}
		}
	};
}
