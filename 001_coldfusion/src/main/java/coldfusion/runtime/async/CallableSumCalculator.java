/*
 * Sums a list of numbers as a Callable by reducing from Integer 0 and widening each pair: Double
 * beats Float beats Long beats int. For [1, 2L, 3.5]: 0+1=1, then 1+2L=3L, then 3L+3.5=6.5 as a
 * Double. An empty list yields 0.
 */
package coldfusion.runtime.async;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BinaryOperator;

public class CallableSumCalculator implements Callable<Number>{
	
	List<Number> list = null;
	public CallableSumCalculator(List<Number> inputList) {
		list = inputList;
	}
	Number addNumbers(Number a, Number b){
		if(a instanceof Double || b instanceof Double)
			return a.doubleValue() + b.doubleValue();
		if(a instanceof Float || b instanceof Float)
			return a.floatValue() + b.floatValue();
		if(a instanceof Long || b instanceof Long)
			return a.longValue() + b.longValue();
		return a.intValue() + b.intValue();
	}
	@Override
	public Number call() throws Exception {
		
			return list.stream().reduce(0, new BinaryOperator<Number>() {
				@Override
				public Number apply(Number n1, Number n2) {
					return addNumbers(n1, n2);
				}
			});
	}

}
