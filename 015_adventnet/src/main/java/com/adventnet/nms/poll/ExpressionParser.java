package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionParser implements Serializable{
	private Hashtable variablesHash;
	static final long serialVersionUID = -7327225768095850724L;
	
	public ExpressionParser() {}

	/*
	 * Method that validates the Infix expression entered.
	 * Following are checked as part of Parser Error-Handling :
	 * Mismatched parenthesises
	 * Consecutive operators
	 * Operators and operands in invalid positions
	 * Incomplete expressions
	 */
	
	public void validateInfixSyntax(String str) throws IllegalArgumentException{
		int unaryOperatorExpected = 0;
		int operatorExpected = 0;
		int leftParenthesisExpected = 0;
		int rightParenthesisExpected = 0;
		int operandExpected = 0;
		int specialOperatorExpected = 0;
		int unaryOperScheck = 1;
		int parenthesisScheck = 0;
		String keyToken = "";
		String token = "";
            
		// The "#" end marker stops the loop, so any text after a "#" already in the input is never
		// checked.
		str = str + "#";
		// Delimiters come back as tokens, but a space is not one, so spaces stay attached to
		// operand tokens; only a lone space between two delimiters becomes its own token and is
		// skipped.
		StringTokenizer st = new StringTokenizer(str, "+-*/^%()<>|:#,", true);
		do {
			token = st.nextToken();

			if(token.equals(" "))
				continue;

			// "," counts as a binary operator here; it separates the two arguments of max and min.
			if(bi_oper(token)){
				if(token.equals("-")){
					// a minus at the start, after '(' or after an operator is unary
					if(leftParenthesisExpected == 1 || operatorExpected == 1 || unaryOperScheck == 1){
						unaryOperatorExpected = 1;
						unaryOperScheck = 0;
						continue;
					}
				}

				if(unaryOperatorExpected == 1 || specialOperatorExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: two operators defined consecutively"));
				if(leftParenthesisExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: operator cannot follow LEFT_PARENTHESIS"));
				if(operatorExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: two operators defined consequtively"));
				// Any other binary operator needs an operand or ")" just before it, so one at the
				// very start is rejected.
				if(rightParenthesisExpected == 0 && operandExpected == 0)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression"));
				operatorExpected = 1;
				operandExpected = 0;
				leftParenthesisExpected = 0;
				rightParenthesisExpected = 0;
				specialOperatorExpected = 0;
			}
			else if(spl_oper(token)){
				if(unaryOperatorExpected == 1 || specialOperatorExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: two operators defined consequtively"));
				if(rightParenthesisExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: operator cannot follow RIGHT_PARENTHESIS"));
				if(operandExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: special operators cannot follow a variable"));
				operatorExpected = 0;
				operandExpected = 0;
				leftParenthesisExpected = 0;
				rightParenthesisExpected = 0;
				specialOperatorExpected = 1;
			}
			else if(token.equals("(")){
				// Counts open minus closed parentheses; below zero means a ")" came without a
				// matching "(".
				parenthesisScheck++;
				if(rightParenthesisExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: LEFT_PARENTHESIS cannot follow RIGHT_PARENTHESIS"));
				if(operandExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: LEFT_PARENTHESIS cannot follow a variable"));
				if(unaryOperatorExpected == 1)
					unaryOperatorExpected = 0;
				operatorExpected = 0;
				operandExpected = 0;
				specialOperatorExpected = 0;
				leftParenthesisExpected = 1;
				rightParenthesisExpected = 0;
			}
			else if(token.equals(")")){
				parenthesisScheck--;
				if(parenthesisScheck < 0)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: Mismatched Parenthesis"));
				if(operatorExpected == 1 || unaryOperatorExpected == 1 || specialOperatorExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: RIGHT_PARENTHESIS cannot follow operator"));
				operatorExpected = 0;
				operandExpected = 0;
				leftParenthesisExpected = 0;
				rightParenthesisExpected = 1;
				specialOperatorExpected = 0;
			}
			else if(token.equals("#")){
				if(parenthesisScheck != 0)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: Mismatched Parenthesis"));

				// The expression may not end on an operator, "(", max/min or a pending unary
				// minus.
				if(operatorExpected == 1 || leftParenthesisExpected == 1 || specialOperatorExpected == 1 || unaryOperatorExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Incomplete Expression"));
				operatorExpected = 0;
				operandExpected = 0;
				leftParenthesisExpected = 0;
				rightParenthesisExpected = 0;
				specialOperatorExpected = 0;
			}
			else{
				if(rightParenthesisExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: operand cannot follow RIGHT_PARENTHESIS"));
				if(operandExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: operand cannot follow another operand"));
				if(specialOperatorExpected == 1)
					throw new IllegalArgumentException(NmsUtil.GetString("Invalid Expression: operand cannot follow special operator"));
				if(unaryOperatorExpected == 1)
					unaryOperatorExpected = 0;
				operatorExpected = 0;
				operandExpected = 1;
				leftParenthesisExpected = 0;
				rightParenthesisExpected = 0;
				specialOperatorExpected = 0;
			}
		
			unaryOperScheck = 0;

		} while(!(token.equals("#")));
		
		return;
	}

	/*
	   Method that converts the entered Infix expression into a Postfix one through the application of the SHUNTING-YARD algorithm.

	   When an operand is read, output it.
	   When an operator is read:
	   - Pop operators from the stack to output until the top of the stack has an operator of lower precedence.
	   - Push the operator to the stack.

	   When a left parenthesis is read, push it to the stack.

	   When a right parenthesis is read:
	   - Pop operators from the stack to output until the top of the stack is a left parenthesis
	   - Pop the left parenthesis from the stack, but do not output it. 

	   When end of input is reached, pop all remaining input from the stack to output.
        */


	public String convert_toPostFix(String resStr){
		// Rebuilt on every call: each non-numeric operand is stored with an empty value, and those
		// values must be filled before evaluateExpr.
		variablesHash = new Hashtable();
		String str = resStr;
		String token = "";
		String oprcmnds = "";
		Stack s = new Stack();
		StringBuffer result = new StringBuffer();
		int unaryOperatorExpected = 0;
		int unaryOperScheck = 1;
		int operatorExpectedTillStartStringCheck = 0;
		int leftParenthesisExpectedTillStartStringCheck = 0;

		// The "#" at the bottom has priority 0, so the popping loops always stop on it.
		push(s,"#");
		str += "#";
		StringTokenizer st = new StringTokenizer(str, "+-*/^%()<>|:#,", true);
		while(true){
			token = st.nextToken();

			if(token.equals(" "))
				continue;

			if(bi_oper(token)){
				String str1 = "";
				str1 = (String)s.pop();
				if(token.equals("-")){
					if(leftParenthesisExpectedTillStartStringCheck == 1  || operatorExpectedTillStartStringCheck == 1 || unaryOperScheck == 1){
						unaryOperatorExpected = 1;
						leftParenthesisExpectedTillStartStringCheck = 0;
						operatorExpectedTillStartStringCheck = 0;
						unaryOperScheck = 0;
						push(s,str1);
						continue;
					}
				}					
				// Popping on equal priority makes operators left-associative; "a+b*c" gives
				// "a,b,c,*,+," and "a-b+c" gives "a,b,-,c,+,".
				while(priority(str1) >= priority(token)){
				result.append(str1);
				result.append(",");
				str1 = (String)s.pop();
				}
				push(s,str1);
				// A comma flushes the operators of its argument but is not pushed, so "max(a,b)"
				// gives "a,b,max,".
				if(!token.equals(","))
					push(s,token);
				operatorExpectedTillStartStringCheck = 1;
                        	leftParenthesisExpectedTillStartStringCheck = 0;
			}
			else if(spl_oper(token)){
				String str2 = "";
				str2 = (String)s.pop();
				while(priority(str2) >= priority(token)){			
				result.append(str2);
				result.append(",");
				str2 = (String)s.pop();
				}
				push(s,str2);
				push(s,token);

				operatorExpectedTillStartStringCheck = 0;
                        	leftParenthesisExpectedTillStartStringCheck = 0;
			}
			else if(token.equals("("))
			{
				// a pending unary minus before a parenthesis becomes 0 - ( ... )
				if(unaryOperatorExpected == 1){
					// "-(a+b)" becomes "0,a,b,+,-,"; the "-" is written out as soon as the group
					// closes so it applies to the whole group.
					result.append("0,");
					push(s,"0-");
					unaryOperatorExpected = 0;
				}	
				push(s,token);

				operatorExpectedTillStartStringCheck = 0;
                        	leftParenthesisExpectedTillStartStringCheck = 1;
			}
			else if(token.equals(")"))
			{
				//pop elems to result till ( comes												
				String str5 = "";
				for(str5 = (String)s.pop();!str5.equals("(");){
					result.append(str5);
					result.append(",");
					str5 = (String)s.pop();}
				if("0-".equals(s.peek())){
					s.pop();
					result.append("-,");
				}

				operatorExpectedTillStartStringCheck = 0;
                        	leftParenthesisExpectedTillStartStringCheck = 0;
			}
			else if(token.equals("#"))
			{
				String str3 = "";
				for(str3 = (String)s.pop();!str3.equals("#");){
					result.append(str3);
					result.append(",");
                    			str3 = (String)s.pop();}

				operatorExpectedTillStartStringCheck = 0;
                        	leftParenthesisExpectedTillStartStringCheck = 0;
			}
			else
			{
				// a pending unary minus before an operand becomes 0 - operand
				if(unaryOperatorExpected == 1){
					// "-5" is written straight out as "0,5,-,".
					result.append("0,");
					result.append(token+",");
					result.append("-,");
					unaryOperatorExpected = 0;
				}
				else{
					result.append(token+",");
				}

				if(!PollUtil.isNumber(token))
			{
				variablesHash.put(token,"");
			}
				operatorExpectedTillStartStringCheck = 0;
                        	leftParenthesisExpectedTillStartStringCheck = 0;

			}
			unaryOperScheck = 0;

			if(token.equals("#"))
			{
				break;
			}

		}


		return result.toString();
	}

	/*
	   Method that evaluates the final Postfix expression derived after the variables have been polled for their output values.

	   When a number is read, push it to the stack.
	   When an operator is read:
	   - Pop the two top elements of the stack into operand1, operand2 and apply the operator on themselves.
	   - Push the results back to the stack.
	   When end of input is reached, the top of stack will hold the final output.
	*/


	public BigInteger evaluateExpr(String str){
		Stack StackIn = new Stack();
		String arr = "";

		if(str == null || str.equals(""))
		{
			err_msg("String not proper", null);
			return null;
		}

		// The output is a comma list, and the trailing comma yields no token.
		StringTokenizer st = new StringTokenizer(str, ",");

		while(st.hasMoreTokens()){
			arr = st.nextToken();

            		if(PollUtil.isNumber(arr)){
				push(StackIn,arr);
			}
			else if(oper(arr)){
				// The value on top is the right operand; with fewer than two values, Stack.pop
				// throws EmptyStackException rather than returning null.
				String op2 = (String)StackIn.pop();
				String op1 = (String)StackIn.pop();
				
				if(op2 == null || op1 == null)
				{
					err_msg("Null obtained while calculating expression OID", null);
					return null;
				}

				op1 = applyOperator(op2, op1, arr);

				// a failed operation leaves null on the stack, reported when it is popped
				push(StackIn,op1);
			}
			else{

				// Any other token is a variable name and must have a value in variablesHash; a
				// missing name stops evaluation with null.
				String num = (String)variablesHash.get(arr);
				if(num == null)
				{
					err_msg("Null obtained for {0} during polling",new Object[]{arr});
					return null;
				}
				else			//	variable				
					push(StackIn,num);
			}
		}

		// Only the top value is returned; values left below it are ignored.
		String x = (String)StackIn.pop();

		if(x != null)
           		return new BigInteger(x);

		err_msg("Null obtained while calculating expression OID",null);
        	return null;
	}


	/*
	   Evaluates a postfix expression as evaluateExpr does, over decimal values: the polled values
	   may be fractions, and so may $DELTA_TIME. The bitwise and shift operators work on the
	   whole parts. Returns null when a value is missing or an operation fails.
	*/
	public Double evaluateExpression(String str){
		if(str == null || str.equals(""))
		{
			err_msg("String not proper", null);
			return null;
		}
		Stack stackIn = new Stack();
		StringTokenizer st = new StringTokenizer(str, ",");
		while(st.hasMoreTokens()){
			String arr = st.nextToken();
			if(PollUtil.isNumber(arr)){
				stackIn.push(new Double(arr));
			}
			else if(oper(arr)){
				if(stackIn.size() < 2)
				{
					err_msg("Null obtained while calculating expression OID", null);
					return null;
				}
				Double op2 = (Double)stackIn.pop();
				Double op1 = (Double)stackIn.pop();
				Double value = applyOperator(op1.doubleValue(), op2.doubleValue(), arr);
				if(value == null)
				{
					return null;
				}
				stackIn.push(value);
			}
			else{
				String num = (String)variablesHash.get(arr);
				if(num == null || num.equals(""))
				{
					err_msg("Null obtained for {0} during polling",new Object[]{arr});
					return null;
				}
				try
				{
					stackIn.push(new Double(num.trim()));
				}
				catch(NumberFormatException e)
				{
					err_msg("Null obtained for {0} during polling",new Object[]{arr});
					return null;
				}
			}
		}
		if(stackIn.isEmpty())
		{
			err_msg("Null obtained while calculating expression OID",null);
			return null;
		}
		return (Double)stackIn.pop();
	}

	private Double applyOperator(double a, double b, String op){
		if(op.equals("*")) return new Double(a * b);
		if(op.equals("+")) return new Double(a + b);
		if(op.equals("-")) return new Double(a - b);
		if(op.equals("/") || op.equals("%")){
			if(b == 0){
				err_msg("Can't Proceed Since a Divide by Zero Operation attempted",null);
				return null;
			}
			return new Double(op.equals("/") ? a / b : a % b);
		}
		if(op.equals("max")) return new Double(Math.max(a, b));
		if(op.equals("min")) return new Double(Math.min(a, b));
		long x = (long)a, y = (long)b;
		if(op.equals("^")) return new Double(x ^ y);
		if(op.equals("|")) return new Double(x | y);
		if(op.equals(":")) return new Double(x & y);
		if(op.equals(">")) return new Double(x >> y);
		if(op.equals("<")) return new Double(x << y);
		return null;
	}

	/*
	   The functions of a polled data's FUNCTION_NAME. Over a number the value is kept as it is:
	   NumericToString and EnumeratedIntegerToLabel change only its form, which their callers do.
	*/
	public double applyFunction(String function, double value){
		return value;
	}

	public double applyFunction(String function, long value){
		return applyFunction(function, (double)value);
	}

	/*
	   StringToNumeric: the first number in the text, as "23.5" in "23.5 C"; a text without one
	   throws NumberFormatException.
	*/
	public double applyFunction(String function, String value){
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(value == null ? "" : value);
		if(!m.find())
		{
			throw new NumberFormatException("No number in " + value);
		}
		return Double.parseDouble(m.group());
	}

	/*
	   Regex: the first group of the first match of the expression in the text, or the whole
	   match when it has no group; null when nothing matches.
	*/
	public String applyFunction(String function, String value, String expression){
		try
		{
			Matcher m = Pattern.compile(expression).matcher(value);
			if(!m.find())
			{
				return null;
			}
			return m.groupCount() > 0 ? m.group(1) : m.group();
		}
		catch(RuntimeException e)
		{
			err_msg("Invalid expression {0}", new Object[]{expression});
			return null;
		}
	}

	/*
	   The column functions over the values of a table column: SumOfColumnValues, RowCount,
	   AverageOfColumnValues, ColumnMin and ColumnMax. Empty slots are left out.
	*/
	public double applyFunction(String function, Double[] values){
		double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		int count = 0;
		for(int i = 0; i < values.length; i++){
			if(values[i] == null) continue;
			double v = values[i].doubleValue();
			sum += v;
			min = Math.min(min, v);
			max = Math.max(max, v);
			count++;
		}
		if(function.equalsIgnoreCase("RowCount")) return count;
		if(count == 0) return 0;
		if(function.equalsIgnoreCase("AverageOfColumnValues")) return sum / count;
		if(function.equalsIgnoreCase("ColumnMin")) return min;
		if(function.equalsIgnoreCase("ColumnMax")) return max;
		return sum;
	}

	/*
	   EnumeratedIntegerToLabel: the label the MIB gives the value of the OID's enumeration, or
	   null when the OID is not an enumeration the MIBs know.
	*/
	public String convertEnumeratedIntegerToString(long value, MibOperations mibOps, SnmpOID oid, SnmpVar var){
		if(mibOps == null || oid == null)
		{
			return null;
		}
		LeafSyntax syntax = mibOps.getLeafSyntax(oid);
		if(syntax == null || !syntax.isEnumerated())
		{
			return null;
		}
		return syntax.getLabel((int)value);
	}

	/*
	   Method that returns an array of all variables in a particular expression.
	*/
	public String[] getOIDsFromExpression(String str){
		int i=0;
        	// Delimiters are dropped here, spaces included; names keep their order and duplicates
        	// are kept.
        	StringTokenizer st = new StringTokenizer(str,"+-*/^%()<>|:, ");

        	Vector s = new Vector();

        	while(st.hasMoreTokens()){
            		String temp = st.nextToken();

			// max, min, numbers and tokens starting with "$" are not returned as variables.
			if(!spl_oper(temp) && !PollUtil.isNumber(temp) && !(temp.startsWith(new String("$"))))
				s.add(i++, temp);
        	}
        	return (String[])s.toArray(new String[s.size()]);
	}

	/*
	   Method that applies an individual operator on two operands and returns the final output.
	*/
	private String applyOperator(String a, String b, String op){
		BigInteger value;
		BigInteger operand1, operand2;
		operand1 = new BigInteger(a);
		operand2 = new BigInteger(b);

		String valStr;
		if(op.equals("^")){
			// "^" is bitwise XOR, not a power: 6 ^ 3 = 5.
			value = operand2.xor(operand1);
		}
		else if(op.equals("*")){
			value = operand2.multiply(operand1);
		}
		else if(op.equals("/")){
			if(operand1.doubleValue() == 0){
				err_msg("Can't Proceed Since a Divide by Zero Operation attempted",null);
				return null;
			}
			// BigInteger division truncates toward zero: -7 / 2 = -3.
			value = operand2.divide(operand1);
		}
		else if(op.equals("+")){
			value = operand2.add(operand1);
		}
		else if(op.equals("-")){
			value = operand2.subtract(operand1);
		}
		else if(op.equals("%")){
			if(operand1.doubleValue() == 0){
				err_msg("Can't Proceed Since a Divide by Zero Operation attempted",null);
				return null;
			}
			// The remainder takes the sign of the left operand: -7 % 2 = -1.
			BigInteger[] results = operand2.divideAndRemainder(operand1);
			value = results[1];
		}
		else if(op.equals(">")){
			// The shift count is the low 32 bits of the right operand; shiftRight keeps the sign,
			// so -5 > 1 = -3.
			int shiftByFactor = operand1.intValue();
			value = operand2.shiftRight(shiftByFactor);
		}
		else if(op.equals("<")){
			int shiftByFactor = operand1.intValue();
			value = operand2.shiftLeft(shiftByFactor);
		}
		else if(op.equals("|")){
			value = operand2.or(operand1);
		}
		else if(op.equals(":")){
			// ":" is bitwise AND.
			value = operand2.and(operand1);
		}
		else if(op.equals("max")){
			value = operand2.max(operand1);
		}
		else if(op.equals("min")){
			value = operand2.min(operand1);
		}
		else{
			value = null;
		}
		valStr = String.valueOf(value);
		return valStr;
	}

	private boolean bi_oper(String token){
		// A match anywhere in the string counts, so this relies on the tokenizer giving
		// single-character delimiter tokens.
		if("+-*/^%<>|:,".indexOf(token) > -1)
			return true;
		else
			return false;
	}

	private boolean spl_oper(String token){

                if(token.equals("max"))
                        return true;
                if(token.equals("min"))
                        return true;
                return false;
        }

	private boolean oper(String token)
	{
		if(bi_oper(token))
			return true;
		if(spl_oper(token))
			return true;
		return false;
	}

	//******* TOKEN TYPE *********

	boolean isKeyToken(String name)
	{
		// Unlike bi_oper, this also treats parentheses as key tokens.
		if("+-*/^%<>|:,()".indexOf(name) > -1)
			return true;
		if(spl_oper(name))
			return true;
		return false;
	}

	/**
	 * max and min rank highest, so any later operator outside their parentheses pops them; unknown
	 * symbols are logged and rank 0 like "(", so they stop popping.
	 */
	private int priority(String symbol){

		if(symbol.equals("max") || symbol.equals("min"))
			return 6;
		else if(symbol.equals("<") || symbol.equals(">"))
			return 5;

                else if(symbol.equals("^") || symbol.equals("|") || symbol.equals(":"))
            		return 4;

                else if(symbol.equals("*") || symbol.equals("/") || symbol.equals("%"))
                	return 3;

		else if(symbol.equals("+") || symbol.equals("-"))
			return 2;

		else if(symbol.equals(","))
			return 1;

		else if(symbol.equals(")") || symbol.equals("#") || symbol.equals("("))
			return 0;
		else
			{
			err_msg("{0} is invalid operator symbol",new Object[]{symbol});
			return 0;
			}
			
	}


	/**
	 * Returns null on an empty vector instead of throwing.
	 */
	public String pop(Vector v){
		int length;
	    	String element;
	    	length = v.size();
	    	if(length == 0){
	    		return null;
	    	}
	    	element = (String)v.lastElement();
	    	v.removeElementAt(length - 1);
	    	return element;
	}

	public void push(Vector v, String element){
		v.addElement(element);
	}

	public void err_msg(String msg, Object[] args){
		// The message is looked up via NmsUtil.GetString before MessageFormat fills {0} from args.
		NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString(msg), args),4);
	}

	public void setVariablesHash(Hashtable variablesHash)
	{
		this.variablesHash = variablesHash;
	}
	public Hashtable getVariablesHash(){

		return this.variablesHash;
	}
	
	public boolean getIsExpression(String pollOid){
			// Only operator and parenthesis characters split, so "a+b" gives 3 tokens and "-5"
			// gives 2; both count as expressions.
			StringTokenizer tokenizer = new StringTokenizer(pollOid, "+-*/^%()<>|:,", true);
			if(tokenizer.countTokens()>1)
				return true;
			return false;
	 }
}
