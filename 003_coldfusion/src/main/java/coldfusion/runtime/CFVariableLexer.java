/*
 * Checks whether a string is an acceptable variable name with a table-driven scanner. Each
 * character is put in a class, and that class together with the current state picks the next
 * action and state from ActionTable. Which names pass is fixed entirely by that table.
 */
package coldfusion.runtime;

public class CFVariableLexer
{

		static final byte lsFirstChar = 0;

		static final byte lsRestChar = 1;

		static final byte ctStart = 0;

		static final byte ctPart = 1;

		static final byte ctDot = 2;

		static final byte ctOther = 3;

		static final byte ctEof = 4;

		static final byte atRead = 0;

		static final byte atAccept = 1;

		static final byte atReject = 2;

		/**
		 * Indexed as [state][character class]; each entry pairs the action to take next with the
		 * state to move to.
		 */
		static LexTableElem ActionTable[][];

		static
		{
			LexTableElem tmpActionTable[][] = {
					{
							new LexTableElem((byte) 0, (byte) 1),
							new LexTableElem((byte) 2, (byte) 0),
							new LexTableElem((byte) 2, (byte) 0),
							new LexTableElem((byte) 2, (byte) 0),
							new LexTableElem((byte) 2, (byte) 0)
					},
					{
							new LexTableElem((byte) 0, (byte) 1),
							new LexTableElem((byte) 0, (byte) 1),
							new LexTableElem((byte) 0, (byte) 0),
							new LexTableElem((byte) 2, (byte) 0),
							new LexTableElem((byte) 1, (byte) 0)
					}
			};
			ActionTable = tmpActionTable;
		}

		public static boolean isValidVariableName(String sVarName)
		{
			LexTableElem State = new LexTableElem(atRead, lsFirstChar);
			int index = 0;
			byte CharType = 3;
			char currentChar = 0;
			int nLength = sVarName.length();

			do
			{
				if(index < nLength)
					currentChar = sVarName.charAt(index);

				switch(State.ActionType)
				{
				case 0: // '\0'
					// End of input is classed before any character test, and identifier-start is
					// tested before identifier-part, so a character that is valid in both counts
					// as a start character.
					if(index == nLength)
						CharType = 4;
					else
					if(Character.isJavaIdentifierStart(currentChar))
						CharType = 0;
					else
					if(Character.isJavaIdentifierPart(currentChar))
						CharType = 1;
					else
					if(currentChar == '.')
						CharType = 2;
					else
						CharType = 3;
					index++;
					State = ActionTable[State.LexState][CharType];
					continue;

				// Action 1 accepts; any action other than 0 or 1 leaves the switch and the method
				// returns false.
				case 1: // '\001'
					return true;
				}
				break;
			} while(true);
			return false;
		}

		static class LexTableElem
		{

			public byte ActionType;
			public byte LexState;

			public LexTableElem(byte action, byte state)
			{
				ActionType = action;
				LexState = state;
			}
		}
}
