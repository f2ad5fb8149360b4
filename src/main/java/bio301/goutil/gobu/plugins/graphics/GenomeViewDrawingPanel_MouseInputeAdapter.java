/*
 * Forwards mouse movement to the drawing panel every time, and a click only when its count is
 * exactly two, so single and triple clicks do nothing.
 */
package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class GenomeViewDrawingPanel_MouseInputeAdapter extends MouseInputAdapter {
private GenomeViewDrawingPanel owner;
public GenomeViewDrawingPanel_MouseInputeAdapter(GenomeViewDrawingPanel gvDrawingPanel){ owner=gvDrawingPanel;}
//------------------------Events------------------------------
public void mouseClicked(MouseEvent e){ if(e.getClickCount()==2) owner.doubleClick(e); }
public void mouseMoved(MouseEvent e){ owner.mouseMoved(e); }
}
