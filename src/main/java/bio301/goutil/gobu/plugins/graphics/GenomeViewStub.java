/*
 * Holds a genome's data root and a name taken from the post part of the root node's name. toString
 * returns that name, so lists of stubs show genome names. The GenomeView is built on the first
 * recall and reused after that, so getGenomeView returns null until then.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.UserNode;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

class GenomeViewStub{
private JFrame owner; private GenomeView gv=null; private DefaultMutableTreeNode dataRoot; private String genomeName; private GobuFrame gobuFrame;
public GenomeViewStub(GobuFrame gobuFrame, JFrame owner, DefaultMutableTreeNode dataRoot){
UserNode userNode=(UserNode)dataRoot.getUserObject(); EscapeStringTokenizer est=new EscapeStringTokenizer(); 
est.parseSeparate(userNode.getNodeName()); genomeName=est.getPostStr(); 
this.owner=owner; this.dataRoot=dataRoot; this.gobuFrame=gobuFrame;
}
public GenomeView getGenomeView(){ return gv; }
public void recall(){ if(gv==null) gv=new GenomeView(gobuFrame, owner, dataRoot); gv.recall(); }
public String toString(){ return genomeName; }
}
