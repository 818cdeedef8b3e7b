/*
 * Maps CFML value types to handle mappers that supply MethodHandles for member functions, and
 * converts call arguments to the types those handles expect. A Class is mapped to an integer type
 * code through clazzVsType, and the code is mapped to a mapper instance through typeVsMapperClass;
 * getHandle then asks that mapper for a handle by method name and argument count. resolveArgs
 * reads the handle's parameter types and converts matching arguments in place using Cast and
 * DateUtils. Both tables are filled once in static initializers and only read afterwards.
 */
package coldfusion.runtime.java;

import coldfusion.compiler.validation.IllegalFuncArgumentException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.sql.Table;
import coldfusion.util.DateUtils;
import coldfusion.xml.XmlNodeList;

import java.lang.invoke.MethodHandle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MethodHandleFactory {
    static final Integer TYPE_STRING =1;
    static final Integer TYPE_LIST =2;
    static final Integer TYPE_MAP=3;
    static final Integer TYPE_DATE=4;
    public static final Integer TYPE_SPREADSHEET=5;
    public static final Integer TYPE_IMAGE =6;
    static final Integer TYPE_QUERY =7;
    static final Integer TYPE_XML =8;
    static final Integer TYPE_NEO_EXCEPTION=9;
    static final Integer TYPE_NUMERIC=10;
    static final Integer TYPE_BOOLEAN=11;
    /**
     * Holds the same twelve classes used as keys in clazzVsType.
     */
    public static List<Class<?>> memberFunctionClazz = new ArrayList<>();
    static {
        memberFunctionClazz.add(String.class);
        memberFunctionClazz.add(Number.class);
        memberFunctionClazz.add(List.class);
        memberFunctionClazz.add(Map.class);
        memberFunctionClazz.add(Date.class);
        memberFunctionClazz.add(Boolean.class);
        memberFunctionClazz.add(CFBoolean.class);
        memberFunctionClazz.add(Table.class);
        memberFunctionClazz.add(XmlNodeList.class);
        memberFunctionClazz.add(Exception.class);
        memberFunctionClazz.add(coldfusion.image.Image.class);
        memberFunctionClazz.add(coldfusion.excel.ExcelInfo.class);
    }

    static HashMap<Integer, AbstractMethodHandleMapper> typeVsMapperClass = new HashMap<>();
    static HashMap<Class<?>,Integer > clazzVsType = new HashMap<>();
    /**
     * Parameter type names that resolveArgs converts; parameters of any other type are passed
     * through unchanged.
     */
    static HashSet<String> typeString = new HashSet<>();

    static{
		clazzVsType.put(String.class,TYPE_STRING);
		clazzVsType.put(List.class,TYPE_LIST);
		clazzVsType.put(Map.class,TYPE_MAP);
		clazzVsType.put(Date.class,TYPE_DATE);
        clazzVsType.put(Table.class,TYPE_QUERY);
        clazzVsType.put(XmlNodeList.class,TYPE_XML);
        clazzVsType.put(Exception.class,TYPE_NEO_EXCEPTION);
        clazzVsType.put(Number.class,TYPE_NUMERIC);
        //CFBoolean and Boolean are handled in the same way, so they share one type.
        clazzVsType.put(Boolean.class,TYPE_BOOLEAN);
        clazzVsType.put(CFBoolean.class,TYPE_BOOLEAN);
        clazzVsType.put(coldfusion.image.Image.class,TYPE_IMAGE);
        clazzVsType.put(coldfusion.excel.ExcelInfo.class,TYPE_SPREADSHEET);

		typeVsMapperClass.put(TYPE_STRING,new StringHandleMapper());
		typeVsMapperClass.put(TYPE_LIST,new ArrayHandleMapper());
		typeVsMapperClass.put(TYPE_MAP,new StructHandleMapper());
        typeVsMapperClass.put(TYPE_DATE,new DateHandleMapper());
        typeVsMapperClass.put(TYPE_SPREADSHEET,new SpreadsheetHandleMapper());
        typeVsMapperClass.put(TYPE_IMAGE,new ImageHandleMapper());
        typeVsMapperClass.put(TYPE_QUERY,new QueryHandleMapper());
        typeVsMapperClass.put(TYPE_XML,new XMLHandleMapper());
        typeVsMapperClass.put(TYPE_NEO_EXCEPTION,new ExceptionHandleMapper());
        typeVsMapperClass.put(TYPE_NUMERIC,new NumericHandleMapper());
        //CFBoolean and Boolean reuse the StringHandleMapper
        typeVsMapperClass.put(TYPE_BOOLEAN,new StringHandleMapper());

        typeString.add("boolean");
        typeString.add("int");
        typeString.add("double");
        typeString.add("java.util.Date");
        typeString.add("java.lang.String");
    }


    public static MethodHandleData getHandle(Class<?> clazz, String methodName, int paramCount){
        return getHandle(clazz,methodName,paramCount,true);
    }


    /**
     * Lookup uses the exact Class, so the caller must pass one of the registered keys (for example
     * List.class, not a concrete list class).
     */
    public static MethodHandleData getHandle(Class<?> clazz, String methodName, int paramCount,boolean throwError){
        return typeVsMapperClass.get(clazzVsType.get(clazz)).getMethodHandler(methodName,paramCount,throwError);
    }

    public static MethodHandleData getHandle(int type, String methodName, int paramCount,boolean throwError){
        return typeVsMapperClass.get(type).getMethodHandler(methodName,paramCount,throwError);
    }

    /**
     * skipCount leading handle parameters have no entry in args, so handle parameter i maps to
     * args[i - skipCount]. For example, with handle type (String, int, String) and skipCount 1,
     * args[0] is cast to int and args[1] to a String. The array is changed in place and also
     * returned.
     */
    public static Object[] resolveArgs(MethodHandleData methodHandleData,Object[] args,int skipCount){
        MethodHandle methodHandle = methodHandleData.getMethodHandle();
        List<Class<?>> argClazz = methodHandle.type().parameterList();
        for (int i = skipCount; i < argClazz.size(); i++) {
            Class<?> aClass = argClazz.get(i);
            String argType = aClass.getName();
            if(typeString.contains(argType)){
                try{
                    if(argType.equals("boolean")){
                        args[i-skipCount] = Cast._boolean(args[i-skipCount]);
                    }else if(argType.equals("int")){
                        args[i-skipCount] = Cast._int(args[i-skipCount]);
                    }else if(argType.equals("double")){
                        args[i-skipCount] = Cast._double(args[i-skipCount]);
                    }else if(argType.equals("java.util.Date") && args[i-skipCount] instanceof String){
                        try {
                            args[i-skipCount] = DateUtils.parseDateTime((String) args[i-skipCount]);
                        }catch (IllegalDateFormatException e){
                            // Reported positions are 1-based among the caller's arguments, so the
                            // first argument after the skipped ones is position 1.
                            throw new IllegalFuncArgumentException(methodHandleData.getMethodName(),args[i-skipCount].toString(),i+1-skipCount,aClass);
                        }
                    }else if(argType.equals("java.lang.String")) {
                        Object obj =  args[i-skipCount];
                        // Whole-number doubles lose their decimal part, so 3.0 becomes "3", while
                        // 3.5 fails this test and becomes "3.5" through toString.
                        if (obj instanceof Double && Cast._int(obj) == ((Double) obj)) {
                           int val = Cast._int(obj);
                           args[i-skipCount] = val+"";
                        } else if (obj == null && FusionContext.isPreserveNullValues()) {
                            args[i - skipCount] = obj;
                        } else {
                            args[i - skipCount] = obj.toString();
                        }
                    }
                }catch (ExpressionException e){
                    throw new IllegalFuncArgumentException(methodHandleData.getMethodName(),args[i-skipCount].toString(),i+1-skipCount,aClass);
                }
            }
        }
        return args;
    }
}
