// Stand-in for com.adobe.internal.pdftoolkit.services.content.Instruction of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.content;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class Instruction {

    public ASName getOperator() {
        throw PDFToolkit.notAvailable("Instruction.getOperator");
    }

    public OperandStack getOperands() {
        throw PDFToolkit.notAvailable("Instruction.getOperands");
    }
}
