/*
 * Builds a ColdFusion query from a .NET DataTable proxy by calling its accessors through
 * reflection. The method handles are resolved once for each DataTable proxy class and kept in a
 * shared SoftCache. The constructor first reads the column names and type names. It then walks the
 * rows by index, converts each cell with its column's type, and appends each row with addRow. Any
 * failure is logged, and the table keeps the columns and rows it had set up to that point.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.sql.QueryTable;
import coldfusion.util.SoftCache;

import com.jnbridge.jnbcore.ByValueMappedCollectionMarker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Given a DotNet .net.System.Data.DataTable object we create a
 * CF QueryTable object.
 *
 */
public class DotNetQueryTable extends QueryTable
{
    /**
     * Set by setColumns before any row is read; it sizes each row array and bounds the cell loop.
     */
    private int colCount;
    /**
     * Type name for each column index, taken from the toString of the column's DataType.
     * convertToCFType matches it against primitiveTypes, so a name has to equal an entry exactly,
     * for example "System.Int32".
     */
    private String[] colTypes;

    private static final String GET_ROWS = "Get_Rows";
    private static final String GET_COUNT = "Get_Count";
    private static final String GET_ITEM = "Get_Item";
    private static final String GET_COLUMNS = "Get_Columns";
    private static final String GET_COLUMN_NAME = "Get_ColumnName";
    private static final String GET_COLUMN_DATATYPE = "Get_DataType";
    
    /**
     * Column type names whose cells, unless they are mapped collections, reach ColdFusion as their
     * toString text. Cells of any other column type, such as "System.Object", pass through
     * unchanged.
     */
    private static final Set primitiveTypes = new HashSet();
    static {
        primitiveTypes.add( "System.Boolean" );
        primitiveTypes.add( "System.Byte" );
        primitiveTypes.add( "System.Char" );
        primitiveTypes.add( "System.DateTime" );
        primitiveTypes.add( "System.Decimal" );
        primitiveTypes.add( "System.Double" );
        primitiveTypes.add( "System.Int16" );
        primitiveTypes.add( "System.Int32" );
        primitiveTypes.add( "System.Int64" );
        primitiveTypes.add( "System.SByte" );
        primitiveTypes.add( "System.String" );
        primitiveTypes.add( "System.TimeSpan" );
        primitiveTypes.add( "System.UInt16" );
        primitiveTypes.add( "System.UInt32" );
        primitiveTypes.add( "System.UInt64" );        
    }
    
    /**
     * Reflected accessors for one DataTable proxy class and its row, column and collection
     * classes. If any lookup throws, the error is logged, and that handle and every later one stay
     * null.
     */
    private static class QueryReflectionData {
        Method getRowsMethod, getRowCountMethod, getRowMethod, getRowItemMethod;
        Method getColumnsMethod, getColCountMethod, getColItemMethod;
        private Method getColNameMethod, getColTypeMethod;

        public QueryReflectionData( Class dataTableClass )
        {
            try {
                getRowsMethod = dataTableClass.getMethod( GET_ROWS );
                // Loaded through the DataTable class's own loader, so the helper classes come from
                // the same loader as the table proxy.
                Class dataRowCollectionClass = dataTableClass.getClassLoader().loadClass( "System.Data.DataRowCollection" );
                getRowCountMethod = dataRowCollectionClass.getMethod( GET_COUNT );
                // The item accessors take a primitive int index, so the lookup names Integer.TYPE
                // rather than Integer.class.
                getRowMethod = dataRowCollectionClass.getMethod( GET_ITEM, new Class[] {Integer.TYPE} );
                Class dataRowClass = dataTableClass.getClassLoader().loadClass( "System.Data.DataRow" );
                getRowItemMethod = dataRowClass.getMethod( GET_ITEM, new Class[] {Integer.TYPE} );
                getColumnsMethod = dataTableClass.getMethod( GET_COLUMNS );
                Class dataColumnCollectionClass = dataTableClass.getClassLoader().loadClass( "System.Data.DataColumnCollection" );
                getColCountMethod = dataColumnCollectionClass.getMethod( GET_COUNT );
                getColItemMethod = dataColumnCollectionClass.getMethod( GET_ITEM, new Class[] {Integer.TYPE} );
                Class dataColumnClass = dataTableClass.getClassLoader().loadClass( "System.Data.DataColumn" );
                getColNameMethod = dataColumnClass.getMethod( GET_COLUMN_NAME );
                getColTypeMethod = dataColumnClass.getMethod( GET_COLUMN_DATATYPE );
            } catch (Throwable e) {
                CFLogs.DOTNET_LOG.error( e );
            }                
        }
    }
    
    /**
     * Shared by all instances and keyed by the DataTable proxy Class. fetch builds the reflection
     * data whenever the cache has to compute an entry for a key.
     */
    private static SoftCache methodCache = new SoftCache() {
        protected Object fetch( Object key )
        {
            return new QueryReflectionData( (Class) key );
        }
    };
    
    public DotNetQueryTable( Object dataTableObj )
    {
        try {
            Class dataTableClass = dataTableObj.getClass();
            QueryReflectionData reflectionData = (QueryReflectionData) methodCache.get( dataTableClass );
            
            setColumns( dataTableObj, reflectionData );
            
            Object rows = reflectionData.getRowsMethod.invoke( dataTableObj );
            int rowCount = ( (Integer) reflectionData.getRowCountMethod.invoke( rows ) ).intValue();
            for ( int i = 0; i < rowCount; i++ ) {
                // Rows are fetched by zero-based index, 0 through rowCount-1. Reflection unboxes
                // the Integer to match the int parameter.
                Object dataRow = reflectionData.getRowMethod.invoke( rows, new Object[] {new Integer( i )} );
                Object[] rowData = new Object[colCount];
                for ( int j = 0; j < colCount; j++ ) {
                    Object rowColVal = reflectionData.getRowItemMethod.invoke( dataRow, new Object[] {new Integer( j )} );
                    // Column j's type decides the conversion for every row; for example, a
                    // "System.Int32" cell holding 7 becomes the string "7".
                    rowData[j] = convertToCFType( rowColVal, colTypes[j] );
                }
                addRow( rowData );
            }
        } catch (Throwable e) {
            // The error is logged, not rethrown, so the caller gets a table holding the columns
            // and any rows added before the failure.
            CFLogs.DOTNET_LOG.error( e );
        }
    }

    /**
     * Must run before any row is converted, because the row loops and convertToCFType read the
     * colCount and colTypes fields it fills.
     */
    private void setColumns( Object dataTableObj, QueryReflectionData reflectionData )
        throws IllegalAccessException, InvocationTargetException
    {
        Object cols = reflectionData.getColumnsMethod.invoke( dataTableObj );
        colCount = ( (Integer) reflectionData.getColCountMethod.invoke( cols ) ).intValue();
        
        String[] colNames = new String[colCount];
        colTypes = new String[colCount];

        for ( int i = 0; i < colCount; i++ ) {
            Object dataColumn = reflectionData.getColItemMethod.invoke( cols, new Object[] { new Integer( i ) } );
            colNames[i] = (String) reflectionData.getColNameMethod.invoke( dataColumn );
            // toString of the DataType object gives the type name that is later compared with
            // primitiveTypes.
            colTypes[i] = reflectionData.getColTypeMethod.invoke( dataColumn ).toString();
        }
        
        setColumnNames( colNames, false );
    }

    /**
     * A mapped-collection value is unwrapped through its public NativeImpl field. If that field
     * holds null, the value itself is returned; if the field can't be read, its toString is
     * returned. Any other value becomes a string when its column type is in primitiveTypes, and is
     * returned unchanged otherwise.
     */
    private Object convertToCFType( Object dotNetObj, String type )
    {
        if ( dotNetObj instanceof ByValueMappedCollectionMarker ) {
            // The value is a value mapped type. We'll need to copy out an
            // instance of the real Java value rather than hand ColdFusion a
            // proxy.
            
            Class clazz = dotNetObj.getClass();
            
            try {
                Field field = clazz.getField( "NativeImpl" );
                Object obj = field.get( dotNetObj );
                if ( obj == null ) return dotNetObj;
                return obj;
            } catch (Throwable th) {
                return dotNetObj.toString();
            }
        }
        else if ( primitiveTypes.contains( type ) )
            return dotNetObj.toString();
        else
            return dotNetObj;
    }
}
