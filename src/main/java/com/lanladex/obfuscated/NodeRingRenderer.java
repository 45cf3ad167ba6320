/*
 * Draws a 500x500 image of nodes on three concentric rings, with each queued transaction shown as
 * a coloured line that has an arrowhead at its midpoint. Rings and node dots sit in a cached
 * background that is rebuilt only while the model is enabled, and rebuilding it disables the
 * model. Each getImage call copies that background into the frame and draws the edges over it. A
 * node's position comes from the first byte of its id, read as an angle through a quarter-sine
 * table.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class NodeRingRenderer {
	private Image background;
	private Image frame;
	public DownloadSessionManager model;
	private ColorPalette2 palette;
	// quarter sine wave, scaled to the outer ring radius
	private int[] sineTable = new int[65];
	
	public NodeRingRenderer(DownloadSessionManager model) {
		this.model=model;
		this.palette=new ColorPalette2();
		createBackground();
		createFrame();
		initSineTable();
	}
	
	private void initSineTable() {
		for(int i=0;i<sineTable.length;i++) {
			// The 65 entries cover 0 to pi/2 in 64 even steps, so entry 0 is 0, entry 32 is
			// (int)(250*sin(pi/4)) = 176 and entry 64 is 250.
			double angle=Math.PI*0.5*i/(sineTable.length-1);
			sineTable[i]=(int)(250*Math.sin(angle));
		}
	}

	private void createFrame() {
		frame=new Image(Display.getCurrent(),500,500);
	}

	private void createBackground() {
		background=new Image(Display.getCurrent(),500,500);
	}

	public Image getImage() {
		if(model.isEnabled())
		{
			paintBackground();
		}
		drawFrame();
		return frame;
	}

	private void drawFrame() {
		GC g=new GC(frame);
		try {
			g.drawImage(background,0,0);
			drawEdges(g,model.getQueue());
		}
		finally{
			g.dispose();
		}
	}

	private void drawEdges(GC g, Collection edges) {
		long now=System.nanoTime();
		for(Iterator it=edges.iterator();it.hasNext();) {
			NodePairTransaction edge=(NodePairTransaction)it.next();
			if(edge==null) {
				continue;
			}
			drawEdge(g,edge,now);
		}
	}

	private void paintBackground() {
		// The old background is disposed before it is replaced so its native resources are
		// released. Disabling the model makes later calls reuse this background until the model is
		// enabled again.
		background.dispose();
		model.disable();
		createBackground();
		GC g=new GC(background);
		try {
			Color old=g.getForeground();
			g.setForeground(palette.getLightGray());
			// Angle -64 maps to x=0 and skew 0 maps to y=0, so the outer oval spans 0..500. The
			// scaled variants give 62 and 125, which centres the 375 and 250 ovals on about the
			// same point.
			int angle=-64;
			int skew=0;
			g.drawOval(angleX(angle),angleY(skew),500,500);
			g.drawOval(storageAngleX(angle),storageAngleY(skew),375,375);
			g.drawOval(superAngleX(angle),superAngleY(skew),250,250);
			g.setForeground(old);
	
			Collection nodes=model.getNodes();
			Color bg=g.getBackground();
			for (Iterator it=nodes.iterator();it.hasNext();) {
				NodeInfo node=(NodeInfo)it.next();
				NodeId id=node.getNodeId();
				int x=nodeX(id)-3;
				int y=nodeY(id)-3;
				g.setBackground(palette.getPaletteColor(node.getStatus()));
				g.fillOval(x,y,7,7);
				g.drawOval(x,y,6,6);
			}
			g.setBackground(bg);
		}
		finally {
			g.dispose();
		}
	}

	private void drawEdge(GC g, NodePairTransaction edge, long now) {
		int x1=nodeX(edge.getSourceNodeId());
		int y1=nodeY(edge.getSourceNodeId());
		int x2=nodeX(edge.getTargetNodeId());
		int y2=nodeY(edge.getTargetNodeId());
		drawSegment(g,x1,y1,x2,y2,edge.getType(),edge.getTimeStamp(),edge.getExpiry(),now);
	}

	private void drawSegment(GC g, int x1, int y1, int x2, int y2, byte lineColor, long startTime,
			long endTime, long now) {
		Color color=palette.getGradientColor(lineColor, now-startTime,endTime);
		if(color!=null) {
			g.setForeground(color);
			g.drawLine(x1,y1,x2,y2);
			drawArrow(g, x1, y1, x2, y2, color);
		}
	}

	private void drawArrow(GC g, int x1, int y1, int x2, int y2, Color color) {
		int dx=x2-x1;
		int dy=y2-y1;
		double len=Math.sqrt(dx*dx+dy*dy);
		if(len==0){
			len=1;
		}
		double nx=dx/len;
		double ny=dy/len;
		int midX=x1+dx/2;
		int midY=y1+dy/2;
		// The tip sits 7 pixels past the midpoint along the line, and the two base corners sit 5
		// pixels to either side along the perpendicular (-dy, dx). For dx=100, dy=0 the triangle
		// is (mid, y+5), (mid+7, y), (mid, y-5).
		int headX=midX+(int)(nx*7);
		int headY=midY+(int)(ny*7);
		int px=-dy;
		int py=dx;
		len=Math.sqrt(px*px+py*py);
		if(len==0) {
			len=1;
		}
		nx=px/len;
		ny=py/len;
		int x3=midX+(int)(nx*5);
		int y3=midY+(int)(ny*5);
		int x4=midX+(int)(-nx*5);
		int y4=midY+(int)(-ny*5);
		g.setBackground(color);
		g.setForeground(color);
		g.fillPolygon(new int[]{x3,y3,headX,headY,x4,y4});
	}

	/**
	 * Reads the signed byte angle as 0..255, with 64 steps per quarter turn, running clockwise
	 * from the top in screen coordinates: 0 gives x=250, 64 gives 500, 128 gives 250 and 192 gives
	 * 0.
	 */
	private int angleX(int angle) {
		assert angle>=-128&&angle<128;
		if(angle<0) {
			angle+=256;
		}
		int xMid=250;
		if(angle<=64) {
			return xMid+sineTable[angle];
		}
		if(angle<=128) {
			return xMid+sineTable[128-angle];
		}
		if(angle<=192) {
			return xMid-sineTable[angle-128];
		}
		return xMid-sineTable[256-angle];
	}
	
	private int superAngleX(int angle) {
		// Halves the offset from the centre and shifts it back, so a centre of 250 stays at 250
		// and the radius drops to 125.
		return angleX(angle)/2+125;
	}
	
	private int storageAngleX(int angle) {
		return angleX(angle)*3/4+62;
	}

	private int nodeX(NodeId id) {
		// NULL_ID is compared by identity and placed at the centre. Super is tested before
		// storage, so an id that is both goes on the inner ring.
		if(id==NodeId.NULL_ID) {
			return 250;
		}
		if(id.isSuper()) {
			return superAngleX(id.getBytes()[0]);
		}
		if(id.isStorage()) {
			return storageAngleX(id.getBytes()[0]);
		}
		return angleX(id.getBytes()[0]);
	}

	/**
	 * Uses the same quadrant scheme as angleX but a quarter turn behind: 0 gives y=0, 64 gives
	 * 250, 128 gives 500 and 192 gives 250.
	 */
	private int angleY(int angle) {
		assert angle>=-128&&angle<128;
		if(angle<0) {
			angle+=256;
		}
		int midY=250;
		if(angle<=64) {
			return midY-sineTable[64-angle];
		}
		if(angle<=128) {
			return midY+sineTable[angle-64];
		}
		if(angle<=192) {
			return midY+sineTable[192-angle];
		}
		return midY-sineTable[angle-192];
	}

	private int superAngleY(int angle) {
		return angleY(angle)/2+125;
	}
	
	private int storageAngleY(int angle) {
		return angleY(angle)*3/4+62;
	}

	private int nodeY(NodeId id) {
		if(id==NodeId.NULL_ID) {
			return 250;
		}
		if(id.isSuper()) {
			return superAngleY(id.getBytes()[0]);
		}
		if(id.isStorage()) {
			return storageAngleY(id.getBytes()[0]);
		}
		return angleY(id.getBytes()[0]);
	}
	
	public void dispose() {
		frame.dispose();
		background.dispose();
		palette.dispose();
	}
}
