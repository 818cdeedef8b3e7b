// Stand-in for com.inzoom.jdbcado.IConnection, the connection type of the JADOZoom JDBC-ADO bridge
// (commercial, served by no registry). The program only asks whether a connection is one; no
// connection of the bridge exists here.
package com.inzoom.jdbcado;

public interface IConnection extends java.sql.Connection {
}
