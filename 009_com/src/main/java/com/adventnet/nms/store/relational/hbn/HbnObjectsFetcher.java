/*
 * Turns a Properties map of filter expressions into Hibernate Criteria restrictions and runs them
 * on the session from TransactionAPI, returning whole entities, chosen columns, or rows converted
 * to Properties. Each public fetch method checks its inputs, builds a Criteria for the class name,
 * and fills it through setRestriction (properties ANDed) or setRestrictionForOr (properties ORed).
 * It may add a discriminator SQL restriction from RelationalUtil, then lists the results. Each
 * property value is a comma-separated list of alternatives using "<v>", "!", "*", "ISNull" and,
 * for non-string types, "<between> a and b". getDataType decides whether a value is matched as
 * text or parsed into a wrapper type.
 */
package com.adventnet.nms.store.relational.hbn;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

/* Objects Fetcher to fetch all values from the DB specific to the particular class loaded
   module is used to look up the data types of the fields
   class name used is the specific classname from which value will be retrieved
   match criteria is a Properties object containing the key value pairs of the fields to
   be used to filter out the data
   &#42; for starting with , ending with , or containing
   ! for not
   <ivalue> for equalto

                            @param module - Module name
                            @returns - List containing the objects fetched from the DB.
                            @throws UserTransactionException
                            @throws NmsStorageException
*/
public class HbnObjectsFetcher {

    /**
     * The SQL LIKE wildcard: like(property, "%") matches every non-null value of the property.
     */
    String MATCH_ALL = "%";
    /**
     * Returns the mapped entities of className that match all properties in matchCriteria. An
     * empty module or className, or a null map, is logged to stderr and returns null. The
     * discriminator restriction is added only when useDiscriminator is set and RelationalUtil
     * returns a non-null SQL fragment.
     */
    public List getObjects(String module,String className,Properties matchCriteria,boolean useDiscriminator)throws NmsStorageException ,UserTransactionException {
		List keys = null;
		if (module == null || module.equals("")) {
			System.err.println("Invalid input for module : "+module);
			return keys;
		}
		if(className == null || className.equals("")) {
			System.err.println("Invalid input for className : "+className);
			return keys;
		}
		if (matchCriteria == null) {
			System.err.println("Match criteria should not be null ");
			return keys;
		}
		// Uses the session bound to the caller's current transaction context, so the query sees
		// that transaction's state.
		Session session=TransactionAPI.getSession();
		Criteria criteria=session.createCriteria(className);
		try {
			// Every criteria.add is combined with AND, so the discriminator fragment narrows the
			// results of the match restrictions.
			setRestriction(criteria,matchCriteria,module);
			if(useDiscriminator){
				String finalsql = RelationalUtil.getDiscriminatorForClass(className);
				if(finalsql !=null)
				criteria.add(Restrictions.sqlRestriction(finalsql));
			}
		} catch (Exception exp) {
			System.err.println("Exception from getObjects  : "+exp);
			throw new NmsStorageException(exp.getMessage(), exp);
		}

		try {
			// A QueryException, for example a property unknown to the mapping, gives an empty
			// Vector rather than null. Other Hibernate exceptions propagate to the caller.
			keys = criteria.list();
		}catch (QueryException Hbnex) {
			Hbnex.printStackTrace();
			return new Vector();
		}
		return keys;
	}

    /**
     * Same as the full overload with performOr false and caching off.
     */
    public List getObjectPropsWithProps(String module,String className,String[] ids,Properties matchCriteria,boolean returnAsProps)throws NmsStorageException ,UserTransactionException {
        return getObjectPropsWithProps(module,className,ids,matchCriteria,returnAsProps,false);
    }

    /**
     * Same as the full overload with caching off.
     */
    public List getObjectPropsWithProps(String module,String className,String[] ids,Properties matchCriteria,boolean returnAsProps,boolean performOr)throws NmsStorageException ,UserTransactionException {
        return getObjectPropsWithProps(module,className,ids,matchCriteria,returnAsProps,performOr,false);
    }
    
    /**
     * Fetches only the columns named in ids. Without returnAsProps it returns the raw projected
     * rows; with it, one Properties per row. The discriminator restriction is applied for every
     * module except "polldb". A null ids array fails with a NullPointerException once the
     * restrictions are built.
     */
    public List getObjectPropsWithProps(String module,String className,String[] ids,Properties matchCriteria,boolean returnAsProps,boolean performOr,boolean cache)throws NmsStorageException ,UserTransactionException {
        List keys = null;
        String[] dataTypes = null;
        if (module == null || module.equals("")) {
            System.err.println("Invalid input for module : "+module);
            return keys;
        }
        if(className == null || className.equals("")) {
            System.err.println("Invalid input for className : "+className);
            return keys;
        }
        if (matchCriteria == null) {
            System.err.println("Match criteria should not be null ");
            return keys;
        }
        Session session=TransactionAPI.getSession();
		Criteria criteria=session.createCriteria(className);
        try {
            if(!performOr)
                setRestriction(criteria,matchCriteria,module);
            else
                setRestrictionForOr(criteria,matchCriteria,module);
            if(!module.equals("polldb")){
            	String finalsql = RelationalUtil.getDiscriminatorForClass(className);
				if(finalsql != null)
				criteria.add(Restrictions.sqlRestriction(finalsql));
            }
		} catch (Exception exp) {
			System.err.println("Exception from getObjectNamesWithProps  : "+exp);
            exp.printStackTrace();
			throw new NmsStorageException(exp.getMessage(), exp);
		}
        // Empty names in ids are skipped, so the projected columns follow the non-empty names in
        // order. convertToProperties skips the same names, which keeps keys and columns aligned.
        // Example: ids {"name","","status"} projects name then status, and column 1 becomes
        // "status".
        ProjectionList pl = Projections.projectionList();
        for(int i=0;i<ids.length;i++){
            String key = ids[i];
            if(key.equals("")){
                continue;
            }
            pl.add(Property.forName(ids[i]));
        }
        criteria.setProjection(pl);
        // Lets Hibernate's query cache serve or store this result when cache is true.
        criteria.setCacheable(cache);
		try {
			keys = criteria.list();
		}catch (QueryException Hbnex) {
			Hbnex.printStackTrace();
			return new Vector();
		}
        // Conversion needs the same ids array that built the projection, because keys are matched
        // to columns by position.
        if(returnAsProps){
            keys = convertToProperties(module,ids,keys);
        }
        return keys;

    }

    /**
     * Returns only the "name" column of matching rows, either as raw values or as Properties with
     * the single key "name". Unlike the other fetch methods, it adds no discriminator restriction.
     */
    public List getObjectNamesWithProps(String module,String className,Properties matchCriteria,boolean returnAsProps,boolean performOr)throws NmsStorageException ,UserTransactionException {
        List keys = null;
        String[] dataTypes = null;
        if (module == null || module.equals("")) {
            System.err.println("Invalid input for module : "+module);
            return keys;
        }
        if(className == null || className.equals("")) {
            System.err.println("Invalid input for className : "+className);
            return keys;
        }
        if (matchCriteria == null) {
            System.err.println("Match criteria should not be null ");
            return keys;
        }
        Session session=TransactionAPI.getSession();
		Criteria criteria=session.createCriteria(className);
        try {
            if(!performOr)
                setRestriction(criteria,matchCriteria,module);
            else
                setRestrictionForOr(criteria,matchCriteria,module);
		} catch (Exception exp) {
			System.err.println("Exception from getObjectNamesWithProps  : "+exp);
            exp.printStackTrace();
			throw new NmsStorageException(exp.getMessage(), exp);
		}
        // A single-property projection, so each result row is a single value rather than an array.
        criteria.setProjection(Property.forName("name"));
		try {
			keys = criteria.list();
		}catch (QueryException Hbnex) {
			Hbnex.printStackTrace();
			return new Vector();
		}
        if(returnAsProps){
            keys = convertToProperties(module,new String[]{"name"},keys);
        }
        return keys;

    }
        
	/**
	 * Adds one criterion per property, and the criteria ANDed together. Within a property,
	 * comma-separated tokens are ORed. Example: {name="a*,b*", type="<Node>"} gives (name like
	 * 'a%' or name like 'b%') and type = 'Node'.
	 */
	private void setRestriction(Criteria criteria,Properties matchCriteria, String module)throws Exception {
		Enumeration enu = matchCriteria.propertyNames();
		while(enu.hasMoreElements()) {
			String property = (String)enu.nextElement();
			String value = (matchCriteria.getProperty(property)).trim();
			// A blank value becomes "*", which matches every non-null value of the property.
			if(value.trim().length() ==0){
				value = "*";
			}
			// "String" selects text matching with wildcards; any other result is a wrapper class
			// name used to parse each token.
			String dataType = getDataType(module,property);
			StringTokenizer st = new StringTokenizer(value,",");
			Object o = null;
			boolean first = true;
			String temp1 = "";
			while(st.hasMoreElements()){
				// A token ending in a backslash escapes the following comma: the backslash is
				// dropped and the text is held in temp1 for the next token. Example: "a\,b,c"
				// gives the tokens "a,b" and "c". If the last token ends in a backslash, it adds
				// no criterion.
				String temp = st.nextToken().trim();
				if(temp.endsWith("\\")){
					temp1 = temp.substring(0,temp.length() -1) + ",";
					continue;
				}else{
					temp = temp1 + temp;
					temp1 = "";
				}
				Object o1 = null;

				if(dataType.equals("String")){
					// Checked first, so "<a*b>" is an exact match on "a*b" with no wildcard or
					// negation handling.
					if(temp.startsWith("<") && temp.endsWith(">")){
						temp = temp.substring(0,temp.lastIndexOf(">"));
						temp = temp.substring(1);
						o1 = Restrictions.eq(property, temp);
					}else if(temp.startsWith("!")){
						temp = temp.substring(1);
						if(temp.indexOf("*") != -1){
							if(temp.equals("*")){
								// "!*" is NOT LIKE '%'. It excludes every non-null value, and SQL
								// NOT LIKE also excludes nulls.
								o1 = Restrictions.not(Restrictions.like(property, MATCH_ALL));
							}else if(temp.endsWith("*")){
								if(temp.startsWith("*")){
									// "!*abc*" has both asterisks stripped and becomes NOT LIKE
									// '%abc%'. Any % or _ in the text keeps its LIKE meaning.
									o1 = Restrictions.not(Restrictions.like(property, removeAsterisk(temp,2),MatchMode.ANYWHERE));
								}else{
									// "!abc*" has its trailing asterisk stripped and becomes NOT
									// LIKE 'abc%'.
									o1 = Restrictions.not(Restrictions.like(property, removeAsterisk(temp,3),MatchMode.START));
								}
							}else if(temp.startsWith("*")){
								// "!*abc" has its leading asterisk stripped and becomes NOT LIKE
								// '%abc'.
								o1 = Restrictions.not(Restrictions.like(property, removeAsterisk(temp,1),MatchMode.END));
							}else{
								// Only the first asterisk splits the pattern. Later asterisks stay
								// literal characters in the LIKE text.
								Criterion strctr = Restrictions.like(property,temp.substring(0,temp.indexOf("*")),MatchMode.START);
								Criterion endctr = Restrictions.like(property,temp.substring(temp.indexOf("*")+1),MatchMode.END);
								o1 = Restrictions.not(Restrictions.and(strctr,endctr));
								
							}
						}else{
							o1 = Restrictions.ne(property,temp);
						}
					}else if(temp.indexOf("*") !=-1){
						if(temp.equals("*")){
							o1 = Restrictions.like(property, MATCH_ALL);
						}
						else if(temp.endsWith("*")){
							if(temp.startsWith("*")){
								o1 = Restrictions.like(property, removeAsterisk(temp,2),MatchMode.ANYWHERE);
							}else{
								o1 = Restrictions.like(property, removeAsterisk(temp,3),MatchMode.START);
							}
						}else if(temp.startsWith("*")){
							o1 = Restrictions.like(property, removeAsterisk(temp,1),MatchMode.END);
						}else{
							// An inner wildcard becomes two LIKE tests rather than one pattern, so
							// the prefix and suffix may overlap. Example: "ab*bc" matches "abc",
							// because it starts with "ab" and ends with "bc".
							String start = temp.substring(0,temp.indexOf("*"));
							String end = temp.substring(temp.indexOf("*")+1);
							Criterion strctr = Restrictions.like(property,start,MatchMode.START);
							Criterion endctr = Restrictions.like(property,end,MatchMode.END);
							o1 = Restrictions.and(strctr,endctr); 
						}
					}else if(temp.equals("ISNull")){
						// Only the exact token "ISNull" tests for SQL NULL. For non-string types,
						// the same token is parsed as a value and fails.
						o1 = Restrictions.isNull(property);
					}
					else{
						o1 = Restrictions.eq(property, temp);
					}
				}
				else{
                    try{
                        String lessThan = "";
                        String moreThan= "";
                        String equalTo = "";
                        String likeString = "";
                        Object matchValue = null;
                        // For typed properties, "*" (including a blank value) means "has any
                        // value".
                        if(temp.equals("*")){
                            o1 = Restrictions.isNotNull(property);
                        }else if(temp.startsWith("<between>")){
							// Strips the 9 characters of "<between>" and splits at the first
							// "and". Example: "<between>10 and 20" gives between(10, 20), " and
							// 20" gives le 20, and "10 and" gives ge 10. An empty range sets no
							// criterion for this token.
							temp = temp.substring(9).trim();
							if(!temp.equals("")){
                                lessThan = temp.substring(temp.indexOf("and")+3).trim();
                                moreThan = temp.substring(0,temp.indexOf("and")).trim();
                                if(lessThan.equals("") && !moreThan.equals("")){
                                    // Parses through the wrapper's String constructor. For
                                    // example, Integer("42") gives 42, and Boolean gives true only
                                    // for "true" in any case. Text that will not parse throws and
                                    // is rethrown below.
                                    matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { moreThan });
                                    o1 = Restrictions.ge(property, matchValue);
                                }else if(!lessThan.equals("") && moreThan.equals("")){
                                    matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { lessThan });
                                    o1 = Restrictions.le(property, matchValue);
                                }
                                else{
                                    Object lowerlimit = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { moreThan });
                                    Object upperlimit = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { lessThan });
                                    o1 = Restrictions.between(property, lowerlimit, upperlimit);
                                }
							}
                        }
                        else if(temp.startsWith("!")){
                            temp = temp.substring(1);
                            matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { temp });
                            o1 = Restrictions.ne(property, matchValue);
                        }else if(temp.startsWith("<") && temp.endsWith(">")){
                            temp = temp.substring(0,temp.lastIndexOf(">"));
                            temp = temp.substring(1);
                            matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { temp });
                            o1 = Restrictions.eq(property, matchValue);
                        }else{
                            Object value1 = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { temp });
                            o1 = Restrictions.eq(property, value1);
                        }
                    }
                    catch(Exception cnf){
                        System.out.println("Cannot load the class : "+dataType+" causes exception "+cnf);
						throw cnf;
                    }
				}
				// Alternatives nest to the left, as ((t1 or t2) or t3).
				if(!first){
					o1 = Restrictions.or((Criterion)o, (Criterion)o1);
				}
				first = false;
				o = o1;
			}
			// o stays null only when no token produced a criterion, as with an empty "<between>".
			// In that case nothing is added for this property.
			if(o != null)
				criteria.add((Criterion)o);
		}
	}

    /**
     * Uses the same token grammar as setRestriction, but ORs the per-property groups, so a row
     * matching any one property is returned. The whole disjunction is added as one criterion.
     * Tokens here are not trimmed, so spaces around commas stay part of each token.
     */
    private void setRestrictionForOr(Criteria criteria,Properties matchCriteria,String module)throws Exception {
		Enumeration enu = matchCriteria.propertyNames();
        Object o = null;
        boolean initial = true;
		while(enu.hasMoreElements()) {
			String property = (String)enu.nextElement();
			String value = (matchCriteria.getProperty(property)).trim();
			if(value.trim().length() ==0){
				value = "*";
			}

            Object o1 = null;
			String dataType = getDataType(module,property);
			StringTokenizer st = new StringTokenizer(value,",");
			boolean first = true;
			String temp1 = "";
			while(st.hasMoreElements()){
				// Unlike setRestriction, the token is not trimmed, so " <a>" is not read as an
				// exact-match token.
				String temp = st.nextToken();
				if(temp.endsWith("\\")){
					temp1 = temp.substring(0,temp.length() -1) + ",";
					continue;
				}else{
					temp = temp1 + temp;
					temp1 = "";
				}
				Object o2 = null;

				if(dataType.equals("String")){

					if(temp.startsWith("<") && temp.endsWith(">")){
						temp = temp.substring(0,temp.lastIndexOf(">"));
						temp = temp.substring(1);
						o2 = Restrictions.eq(property, temp);
					}else if(temp.startsWith("!")){
						temp = temp.substring(1);
						if(temp.indexOf("*") != -1){
							if(temp.endsWith("*")){
								if(temp.startsWith("*")){
									o2 = Restrictions.not(Restrictions.like(property, removeAsterisk(temp,2),MatchMode.ANYWHERE));
								}else{
									o2 = Restrictions.not(Restrictions.like(property, removeAsterisk(temp,3),MatchMode.START));
								}
							}else if(temp.startsWith("*")){
								o2 = Restrictions.not(Restrictions.like(property, removeAsterisk(temp,1),MatchMode.END));

							}else{
								Criterion strctr = Restrictions.like(property,temp.substring(0,temp.indexOf("*")),MatchMode.START);
								Criterion endctr = Restrictions.like(property,temp.substring(temp.indexOf("*")+1),MatchMode.END);
								o2 = Restrictions.not(Restrictions.and(strctr,endctr));
							}
						}else{
							o2 = Restrictions.ne(property,temp);
						}
					}else if(temp.indexOf("*") !=-1){
						
						if(temp.equals("*")){
							o2 = Restrictions.like(property, MATCH_ALL);
						}else if(temp.endsWith("*")){
							if(temp.startsWith("*")){
								o2 = Restrictions.like(property, removeAsterisk(temp,2),MatchMode.ANYWHERE);
							}else{
								o2 = Restrictions.like(property, removeAsterisk(temp,3),MatchMode.START);
							}
						}else if(temp.startsWith("*")){
							o2 = Restrictions.like(property, removeAsterisk(temp,1),MatchMode.END);
						}else{
							String start = temp.substring(0,temp.indexOf("*"));
							String end = temp.substring(temp.indexOf("*")+1);
							Criterion strctr = Restrictions.like(property, start, MatchMode.START);
							Criterion endctr = Restrictions.like(property, end, MatchMode.END);
							o2 = Restrictions.and(strctr, endctr);
						}
					}else if(temp.equals("ISNull")){
						o2 = Restrictions.isNull(property);
					}
					else{
						o2 = Restrictions.eq(property,temp);
					}
				}
				else{
                    try{
                        String lessThan = "";
                        String moreThan= "";
                        String equalTo = "";
                        String likeString = "";
                        Object matchValue = null;
                        if(temp.equals("*")){
                            o2 = Restrictions.isNotNull(property);
                        }else if(temp.startsWith("<between>")){
							temp = temp.substring(9).trim();
							if(!temp.equals("")){
                                lessThan = temp.substring(temp.indexOf("and")+3).trim();
                                moreThan = temp.substring(0,temp.indexOf("and")).trim();
                                if(lessThan.equals("") && !moreThan.equals("")){
                                    matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { moreThan });
                                    o2 = Restrictions.ge(property,matchValue);
                                }else if(!lessThan.equals("") && moreThan.equals("")){
                                    matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { lessThan });
                                    o2 = Restrictions.le(property,matchValue);
                                }
                                else{
                                    Object lowerlimit = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { moreThan });
                                    Object upperlimit = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { lessThan });
                                    o2 = Restrictions.between(property, lowerlimit, upperlimit);
                                }
							}
                        }
                        else if(temp.startsWith("!")){
                            temp = temp.substring(1);
                            matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { temp });
                            o2 = Restrictions.ne(property, matchValue);
                        }else if(temp.startsWith("<") && temp.endsWith(">")){
                            temp = temp.substring(0,temp.lastIndexOf(">"));
                            temp = temp.substring(1);
                            matchValue = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { temp });
                            o2 = Restrictions.eq(property, matchValue);
                        }else{
                            Object value1 = Class.forName(dataType).getConstructor(new Class[] { String.class }).newInstance(new Object[] { temp });
                            o2 = Restrictions.eq(property,value1);
                        }
                    }
                    catch(Exception cnf){
                        System.out.println("Cannot load the class : "+dataType+" causes exception "+cnf);
						throw cnf;
                    }
				}
				// Builds this property's group as ((t1 or t2) or t3), the same nesting as
				// setRestriction.
				if(!first){
					o1 = Restrictions.or((Criterion)o1, (Criterion)o2);
				}else{
					o1 = o2;
				}
				first = false;
			}
            // The first property's group starts the disjunction. Each later group is ORed in front
            // of it.
            if(initial){
                o = o1;
            }else{
                //we have used an or , since the result found atleast for 1 criteria has to be shown.
                o = Restrictions.or((Criterion)o1,(Criterion)o);
            }
            initial = false;
		}
		if(o != null)
			criteria.add((Criterion)o);
	}
    /**
     * Turns each projected row into Properties keyed by the non-empty names of property in order, so
     * the row columns must line up with those names. Null column values are stored as "", since
     * Properties cannot hold null. A null or empty list or property array is returned as is.
     */
    private List convertToProperties(String module,String[] property,List list){
        if(property == null || list == null)
            return list;
        if(property.length == 0 || list.size() ==0){
            return list;
        }
        List toret = new ArrayList();
        Iterator li = list.iterator();
        while(li.hasNext()){
            Object row = li.next();
            // Single-column projections give plain values rather than arrays, so they are wrapped
            // to share the same column indexing.
            Object obj[] = (row instanceof Object[]) ? (Object[])row : new Object[]{row};
            Properties prop = new Properties();
            int col = 0;
            // col advances only for non-empty keys, matching the projection built from the same
            // array. The loop also stops when the row runs out of columns.
            for(int i=0;i<property.length && col<obj.length;i++){
                String key = property[i];
                if(key.equals("")){
                    continue;
                }
                String dataType = getDataType(module,key);
                // String columns are cast directly. Numeric and boolean columns are formatted by
                // convertToString, which gives null for a null value, stored as "".
                String value = (dataType.equals("String")) ?(String)obj[col] : convertToString(obj[col],dataType);
                col++;
                if(value == null){
                    value = "";
                }
                prop.put(key,value);
            }
            toret.add(prop);
        }
        return toret;


    }
    /**
     * Formats a non-null wrapper value as text by its data type name. Example: Long 5 gives "5"
     * and Double 1.5 gives "1.5". A null obj returns null. Any type not listed is cast as Integer.
     */
    private String convertToString(Object obj,String dataType){
        String ret = null;
        if(obj == null || dataType == null | dataType.equals(""))
            return ret;
        if(dataType.equals("java.lang.Long")){
            long l = ((Long)obj).longValue();
            ret = Long.toString(l);
        }
         else if(dataType.equals("java.lang.Double")){
            double l = ((Double)obj).doubleValue();
            ret = Double.toString(l);
        }
        else if(dataType.equals("java.lang.Float")){
            float l = ((Float)obj).floatValue();
            ret = Float.toString(l);
        }
        else if(dataType.equals("java.lang.Boolean")){
            boolean l = ((Boolean)obj).booleanValue();
            ret =  Boolean.toString(l);
        }
        else{
            int l = ((Integer)obj).intValue();
            ret = Integer.toString(l);
        }
        return ret;
    }
    /**
     * Maps the integer type code that RelationalUtil reports for the property's alias to a wrapper
     * class name: 2 to Integer, 3 to Long, 4 to Float, 5 to Double and 6 to Boolean. Any other
     * code means "String". These names must match classes with a String constructor, because the
     * restriction builders create values that way.
     */
    private String getDataType(String module, String property){
        int intType = RelationalUtil.getDataType(module, RelationalUtil.getAlias(property));
        String dataType = "String";
        if ( intType == 2 )
            dataType = "java.lang.Integer";
        else if( intType == 3 )
            dataType = "java.lang.Long";
        else if( intType == 4 )
            dataType = "java.lang.Float";
        else if( intType == 5 )
            dataType = "java.lang.Double";
        else if( intType == 6 )
            dataType = "java.lang.Boolean";
        return dataType;
    }
	/**
	 * Strips the wildcard by position: 1 drops the first character, 2 drops the first and last,
	 * and 3 drops the last. Example: ("*abc*", 2) gives "abc". The characters removed are not
	 * checked, so callers must already know they are asterisks. A value without '*' is returned
	 * unchanged, and an unknown position gives "".
	 */
	private String removeAsterisk(String value,int position){
		if(value.indexOf("*") == -1)
			return value;
		String temp = "";
		if (position ==1)
			temp = value.substring(1);
		else if(position ==2)
			temp = value.substring(1,value.length()-1);
		else if(position == 3)
			temp = value.substring(0,value.length()-1);
		return temp;
	}
	/**
	 * Starts a transaction through TransactionAPI. A NotSupportedException is only logged, so the
	 * caller continues in the existing context, while a SystemException is rethrown as
	 * UserTransactionException.
	 */
	private void beginTxn()throws UserTransactionException {
			try{
				TransactionAPI.getInstance().begin();
			}
			catch(NotSupportedException nse){
				System.err.println("Transaction Not supported : "+nse);
			} 
			catch (SystemException se) {
				throw new UserTransactionException(se.getMessage(),se);
			}
		}
	/**
	 * Commits through TransactionAPI. After a RollbackException, it only rethrows, because the
	 * transaction has already ended. After either heuristic outcome, it rolls back with the
	 * exception's message and then rethrows. A SystemException from commit propagates unchanged.
	 */
	private void commitTxn()throws UserTransactionException,SystemException{
			try{
				TransactionAPI.getInstance().commit();
			}
			catch(RollbackException re){
				throw new UserTransactionException(re.getMessage(),re);
            	}
			catch(HeuristicMixedException e){
				rollbackTxn(e.getMessage());
				throw new UserTransactionException(e.getMessage(),e);
			}
			catch (HeuristicRollbackException e) {
				rollbackTxn(e.getMessage());
				throw new UserTransactionException(e.getMessage(),e);
			}
		}
	/**
	 * Rolls back the current TransactionAPI transaction, passing the message along with the
	 * rollback.
	 */
	private void rollbackTxn(String message)throws UserTransactionException{
			TransactionAPI.getInstance().rollback(message);
		}
}
