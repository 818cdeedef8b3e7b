/*
 * Abstract base for nodes evaluated through a single no-argument evaluate.
 */
package coldfusion.sql.imq;

abstract class rttNode {

    abstract void evaluate() throws imqException;
};
