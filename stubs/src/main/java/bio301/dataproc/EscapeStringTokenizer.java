// Stand-in for the maker's bio301.dataproc library: splits a node name at its first separator.
package bio301.dataproc;

/**
 * Splits a string such as "LOC:120(480)@chr3,A" at its first ':' that no backslash escapes, into
 * the pre part "LOC" and the post part "120(480)@chr3,A". A string without one is all pre part.
 */
public class EscapeStringTokenizer {
  private String preStr = "";
  private String postStr = "";

  public void parseSeparate(String str) {
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == '\\') {
        i++;
      } else if (str.charAt(i) == ':') {
        preStr = str.substring(0, i);
        postStr = str.substring(i + 1);
        return;
      }
    }
    preStr = str;
    postStr = "";
  }

  public String getPreStr() {
    return preStr;
  }

  public String getPostStr() {
    return postStr;
  }
}
