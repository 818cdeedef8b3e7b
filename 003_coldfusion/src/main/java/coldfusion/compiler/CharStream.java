/*
 * Character source for the lexer: it reads characters, marks token starts, backs up, and reports
 * token positions and images.
 */
package coldfusion.compiler;

import java.io.IOException;

public interface CharStream {
	char readChar() throws IOException;
	int getEndColumn();
	int getEndLine();
	int getBeginColumn();
	int getBeginLine();
	void backup(int amount);
	char BeginToken() throws IOException;
	String GetImage();
	char[] GetSuffix(int len);
}
