package com.adventnet.nms.provisioning.messaging;

import com.adventnet.nms.fe.provisioning.GenericExtensionProxy;
import com.adventnet.nms.provisioning.ext.GenericExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.tools.javac.Main;

public class StubGenerator
{
	private StringBuffer buffer = new StringBuffer();

	private boolean keepTheFile = false;
	private String classpath = System.getProperty("prov.classpath", System.getProperty("java.class.path"));

	private String destDir = System.getProperty("user.dir")+"/classes";

	private boolean isJMS = false;

	
	private void usage () 
	{
		System.out.println("Usage: StubGenerator <arguments>");
		System.out.println(" " );
		System.out.println("where arguments include:");
		System.out.println("    -className <extensionAPIImpl>  Specify the fully Qualified extensionAPIImpl className");
		System.out.println("    -extensionName <extensionName> Specify the extensionName for the corresponding extensionAPIImpl\n                                   Specified in the ProvisioningExtensions.xml file");
		System.out.println("    -mode <JMS/Session>            Specify whether to create JMS stub or Session stub");
		System.out.println("    -d <directory>                 Specify where to place generated class files");
		System.out.println("    -keep                          Do not delete intermediate generated source files");
		System.exit (1);
	}

	private void checkArgs (String[] args) 
	{
		if (args.length < 6) 
		{
			usage();
		}
	}

	public static void main(String args[])
	{
		StubGenerator tool = new StubGenerator();
		tool.checkArgs(args);
		tool.createStub(args);
	}

	private void createStub(String[] args)
	{
		String className = null;
		String extensionAPIName = null;
		String isJMSString = null;

		try
		{
			try
			{
				for (int i=0; i < args.length; i++)
				{
					if (args[i].equalsIgnoreCase("-className") )
					{
						i++;
						className = args[i];
					}
					else if (args[i].equalsIgnoreCase("-extensionName") )
					{
						i++;
						extensionAPIName = args[i];
					}
					else if (args[i].equalsIgnoreCase("-mode") )
					{
						i++;
						isJMSString = args[i];

						if (isJMSString.equalsIgnoreCase("JMS"))
							isJMS = true;
						else if (isJMSString.equalsIgnoreCase("Session"))
							isJMS = false;
						else
							usage();

					}
					else if (args[i].equalsIgnoreCase("-d") )
					{
						i++;
						destDir = args[i];
						File f = new File(destDir);
						if( !f.exists() )
						{
							System.out.println(destDir + " does not exist" );
							System.exit(1);
						}
						f = null;
					}
					else if (args[i].equalsIgnoreCase("-keep"))
					{
						keepTheFile = true;
					}
					else
						usage();
				}
			}
			catch (Exception e)
			{
				System.err.println(" Input is not sufficient ");
				usage();
			}

			if (className == null || extensionAPIName == null || isJMSString == null)
			{
				usage();
			}

			Class extensionStub = Class.forName(className);

			if(!GenericExtension.class.isAssignableFrom(extensionStub )&& !GenericExtensionProxy.class.isAssignableFrom(extensionStub))
			{
				System.err.println(className+" is not a subClass of com.adventnet.nms.provisioning.ext.GenericExtension or com.adventnet.nms.fe.provisioning.GenericExtensionProxy");
				System.exit(1);
			}

			// interfaces of the extension and of its intermediate superclasses, each once
			Vector interfaceVector = new Vector();
			for (Class c = extensionStub; c != null && !c.getName().equals("com.adventnet.nms.provisioning.ext.GenericExtension") && !c.getName().equals("com.adventnet.nms.fe.provisioning.GenericExtensionProxy"); c = c.getSuperclass())
			{
				Class[] interfaces = c.getInterfaces();
				for (int j=0; j < interfaces.length; j++)
				{
					if (!interfaceVector.contains(interfaces[j]))
						interfaceVector.add(interfaces[j]);
				}
			}
			Class[] superInterfaces = new Class[interfaceVector.size()];
			interfaceVector.copyInto(superInterfaces);
			
			String packageName = null;
			if (extensionStub.getPackage() != null)
			{
				packageName = extensionStub.getPackage().getName();
			}
			String clsName = extensionStub.getName();
			int index = clsName.lastIndexOf(".");
			String fileName = clsName.substring( index + 1) + "_SessionStub";

			if (isJMS)
				fileName = clsName.substring( index + 1) + "_MessageStub";

			buffer.append("//Stub class, do not edit.");
			buffer.append("\n");
			buffer.append("//Contents subject to change without notice.");
			buffer.append("\n");
			buffer.append("\n");
			if ( packageName != null )
				buffer.append("package "+packageName+";");
			buffer.append("\n");
			if (isJMS)
				buffer.append( "public final class  "+fileName+" extends com.adventnet.nms.provisioning.ext.GenericExtension_MessageStub");
			else
				buffer.append( "public final class  "+fileName+" extends com.adventnet.nms.provisioning.ext.GenericExtension_SessionStub");

			if (superInterfaces.length > 0)
				buffer.append(" implements  ");

			for (int j=0; j < superInterfaces.length; j++)
			{
				if ((j+1) == superInterfaces.length)
				{
					buffer.append((superInterfaces[j]).getName());
				}	
				else
				{
					buffer.append((superInterfaces[j]).getName()+", ");
				}
				
			}
			buffer.append("\n\n");
			buffer.append("{\n");

			Method[] methods = extensionStub.getDeclaredMethods();

			Vector methodVector = new Vector();
			for (int j=0; j < methods.length; j++)
			{
				methodVector.add(methods[j]);
			}

			// collect methods of intermediate superclasses up to the generic extension base classes
			Class extensionSuperClass = extensionStub;
			while (true)
			{
				Class superClass = extensionSuperClass.getSuperclass();
				if (superClass == null)
					break;
				String superClassName = superClass.getName();
				if (superClassName.equals("com.adventnet.nms.provisioning.ext.GenericExtension") || superClassName.equals("com.adventnet.nms.fe.provisioning.GenericExtensionProxy"))
					break;
				Method[] superClassMethods = superClass.getDeclaredMethods();
				for (int j=0; j < superClassMethods.length; j++)
				{
					boolean overridden = false;
					for (int m=0; m < methodVector.size(); m++)
					{
						Method added = (Method)methodVector.get(m);
						if (added.getName().equals(superClassMethods[j].getName()) && Arrays.equals(added.getParameterTypes(), superClassMethods[j].getParameterTypes()))
						{
							overridden = true;
							break;
						}
					}
					if (!overridden)
						methodVector.add(superClassMethods[j]);
				}
				extensionSuperClass = superClass;
			}

			methods = new Method[methodVector.size()];
			methodVector.copyInto(methods);

			int length = methods.length;

			buffer.append("\t");
			buffer.append("public "+fileName+"()  throws java.rmi.RemoteException\n");
			buffer.append("\t{\n");
			buffer.append("\t}\n");
			buffer.append("\n");

			if(isJMS)
			{
				buffer.append("\t");
				buffer.append("public "+fileName+"(java.util.Hashtable env, java.lang.String userName, java.lang.String password) throws javax.naming.CommunicationException\n");
				buffer.append("\t{\n");
				buffer.append("\t\tsuper(env,userName,password);\n");
				buffer.append("\t\t");

				buffer.append("exAPI=\""+extensionAPIName+"\";\n");

				buffer.append("\t}");
				buffer.append("\n");
			}
			for ( int i = 0; i < length; i++)
			{
				Vector identificationVector = new Vector();

				Method eachMethod = methods[i];

				// only methods whose sole modifier is public
				if ( (eachMethod.getModifiers() ) == Modifier.PUBLIC)
				{
					Class returnType = eachMethod.getReturnType();
					String returnTypeName = returnType.getName();
					Class[] parameterTypes = eachMethod.getParameterTypes();

					Class[] exceptionTypes = eachMethod.getExceptionTypes();
					boolean checkForException = false;

					for (int j=0; j < exceptionTypes.length; j++)
					{
						if (exceptionTypes[j].getName().equals("java.rmi.RemoteException") || exceptionTypes[j].getName().equals("java.io.IOException") || exceptionTypes[j].getName().equals("java.lang.Exception"))
						{
							checkForException = true;
							break;
						}
					}

					if (checkForException)
					{
						String methodName = eachMethod.getName();

						buffer.append("\n");
						buffer.append("\t");

						if (!returnType.isArray())
							buffer.append("public "+returnTypeName+" "+methodName+"(");
						else
							buffer.append("public "+addMultiDimensionalArrayTypes(returnTypeName)+" "+methodName+"(");

						if (parameterTypes.length == 0)
							buffer.append(")");
						int k = 1;
						Vector vec = new Vector();
						for (int j=0; j < parameterTypes.length; j++)
						{
							String paramName = parameterTypes[j].getName();

							if ( ( j + 1 ) == parameterTypes.length)
							{
								if (parameterTypes[j].isArray())
								{
									buffer.append(addMultiDimensionalArrayTypes(paramName)+" var_"+k+")");
									identificationVector.add(addMultiDimensionalArrayTypes(paramName));
								}
								else
								{
									buffer.append(paramName+" var_"+k+")");
									identificationVector.add(paramName);
								}
							}
							else
							{
								if (parameterTypes[j].isArray())
								{
									buffer.append(addMultiDimensionalArrayTypes(paramName)+" var_"+k+",");
									identificationVector.add(addMultiDimensionalArrayTypes(paramName));
								}
								else
								{
									buffer.append(" "+paramName+" var_"+k+",");
									identificationVector.add(paramName);
								}
							}
							k++;
						}

						k = 1;
						boolean first = true;
						for (int j=0; j < exceptionTypes.length; j++)
						{
							if (first)
							{
								first = false;
								buffer.append(" throws ");
							}
							if ( ( j + 1 ) == exceptionTypes.length)
								buffer.append(" "+ exceptionTypes[j].getName()+"");
							else
								buffer.append(" "+ exceptionTypes[j].getName()+",");
						}

						buffer.append("\n");
						buffer.append("\t");
						buffer.append("{");
						buffer.append("\n");
						buffer.append("\t");

						buffer.append("\t");
						buffer.append("java.util.Vector $param_vec = new java.util.Vector();" );
						buffer.append("\n");
						buffer.append("\t");

						for(int j = 0; j < identificationVector.size(); j++)
						{
							buffer.append("\t");
							buffer.append("$param_vec.add(\""+identificationVector.get(j)+"\");" );
							buffer.append("\n");
							buffer.append("\t");
						}

						identificationVector = null;

						int paramIndex = 1;

						for (int j=0; j < parameterTypes.length; j++)
						{
							if ((parameterTypes[j]).isPrimitive())
							{
								addPrimitiveTypes(parameterTypes[j], vec, "var_"+k, paramIndex);
							}
							else
							{
								vec.add("var_"+k);
							}
							k++;
							paramIndex++;
						}

						if(returnTypeName.equals("void"))
						{
							buffer.append("	invokeMethod (\""+extensionAPIName+"\", \""+methodName+"\",new Object[]{");
						}
						else if(returnType.isPrimitive())
						{
							buffer.append("	Object $returnObj = invokeMethod (\""+extensionAPIName+"\", \""+methodName+"\",new Object[]{");
						}
						else if(returnType.isArray())
						{
							buffer.append("	return("+addMultiDimensionalArrayTypes(returnTypeName)+")invokeMethod (\""+extensionAPIName+"\", \""+methodName+"\",new Object[]{");
						}
						else
						{
							buffer.append("	return ("+returnTypeName+")invokeMethod (\""+extensionAPIName+"\", \""+methodName+"\",new Object[]{");
						}

						for (int j=0; j < vec.size(); j++)
						{
							String param = (String)vec.get(j);
							if((j+1) == vec.size())
								buffer.append(param);
							else
								buffer.append(param+",");
						}

						buffer.append("}");
						buffer.append(",");
						buffer.append("$param_vec");
						buffer.append(")");
						buffer.append(";");
						buffer.append("\n");
						buffer.append("\t");

						if(returnType.isAssignableFrom(Long.TYPE))
						{
							buffer.append("	return ((Long)$returnObj).longValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Integer.TYPE))
						{
							buffer.append("	return ((Integer)$returnObj).intValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Byte.TYPE))
						{
							buffer.append("	return ((Byte)$returnObj).byteValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Short.TYPE))
						{
							buffer.append("	return ((Short)$returnObj).shortValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Float.TYPE))
						{
							buffer.append("	return ((Float)$returnObj).floatValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Double.TYPE))
						{
							buffer.append("	return ((Double)$returnObj).doubleValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Character.TYPE))
						{
							buffer.append("	return ((Character)$returnObj).charValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}
						else if(returnType.isAssignableFrom(Boolean.TYPE))
						{
							buffer.append("	return ((Boolean)$returnObj).booleanValue(); ");
							buffer.append("\n");
							buffer.append("\t");
						}

						buffer.append("}");
						buffer.append("\n");
					}
				}
				
			}
			buffer.append("\n");
			buffer.append("}");


			writeFile(buffer,packageName,fileName+".java");
		}
		catch (Exception e)
		{
			System.err.println("Error while writing the Stub");
			e.printStackTrace();
			System.exit(1);
		}

	}


	private void writeFile(StringBuffer buffer,String packageName,String fileName)
	{
		StringBuffer dirBuff = new StringBuffer();
		destDir = destDir.replace('\\','/');

		if(!destDir.endsWith("/"))
			destDir += "/";

		dirBuff.append(destDir);
		if (packageName != null)
		{
			StringTokenizer s1 = new StringTokenizer(packageName,".");
			while (s1.hasMoreTokens())
			{
				String subDir = s1.nextToken();
				dirBuff.append(subDir+"/");
				File file = new File(dirBuff.toString());
				file.mkdir();
			}
		}

		FileOutputStream fos = null ;
		try
		{
			fos = new FileOutputStream (new File (dirBuff.toString(), fileName));
			fos.write (buffer.toString().getBytes());
		}
		catch(Exception exc)
		{
			System.err.println("Error while writing the Stub");
			exc.printStackTrace();
			System.exit(1);
		}
		finally
		{
			try
			{
				if (fos != null)
					fos.close();
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}

		compileSourceFile(dirBuff.toString()+fileName);

	}

	private void addPrimitiveTypes(Class parameter,Vector paramVec,String param,int paramIndex)
	{		
		buffer.append("\t");
		if (parameter.isAssignableFrom( (Long.TYPE) ) )
		{
			buffer.append("Long $param_var"+paramIndex+"= new Long("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Integer.TYPE) ) )
		{
			buffer.append("Integer $param_var"+paramIndex+" = new Integer("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Byte.TYPE) ) )
		{
			buffer.append("Byte $param_var"+paramIndex+" = new Byte("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Short.TYPE) ) )
		{
			buffer.append("Short $param_var"+paramIndex+" = new Short("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Float.TYPE) ) )
		{
			buffer.append("Float $param_var"+paramIndex+" = new Float("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Double.TYPE) ) )
		{
			buffer.append("Double $param_var"+paramIndex+" = new Double("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Character.TYPE) ) )
		{
			buffer.append("Character $param_var"+paramIndex+" = new Character("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
		else if (parameter.isAssignableFrom( (Boolean.TYPE) ) )
		{
			buffer.append("Boolean $param_var"+paramIndex+" = new Boolean("+param+");");
			buffer.append("\n");
			buffer.append("\t");
			paramVec.add("$param_var"+paramIndex);
		}
	}

	private String getPrimitiveArray ( String param )
	{
		if (param.equals("I"))
		{
			return "int";
		}
		else if (param.equals("F"))
		{
			return "float";
		}
		else if (param.equals("B"))
		{
			return "byte";
		}
		else if (param.equals("C"))
		{
			return "char";
		}
		else if (param.equals("S"))
		{
			return "short";
		}
		else if (param.equals("D"))
		{
			return "double";
		}
		else if (param.equals("J"))
		{
			return "long";
		}
		else if (param.equals("Z"))
		{
			return "boolean";
		}

		return param;
	}

	// converts a JVM array type name such as "[[Ljava.lang.String;" into source form "java.lang.String[][]"
	private String addMultiDimensionalArrayTypes (String returnTypeName)
	{
		StringBuffer sb = new StringBuffer();

		StringTokenizer paramToken = new StringTokenizer (returnTypeName, "[", true);
		String paramClassName = null , primitiveName = null;

		while (paramToken.hasMoreTokens())
		{
			String token = paramToken.nextToken();
			if (token.equals("["))
				sb.append("[]");
			else
				paramClassName = token;
		}

		if ( paramClassName.length() == 1 )
			primitiveName = getPrimitiveArray(paramClassName)+sb.toString();
		else
			primitiveName = paramClassName.substring(1,paramClassName.length() - 1)+sb.toString();

		return primitiveName;
	}

	private void compileSourceFile (String compileFileName)
	{

		try
		{
			Vector vec = new Vector();

			vec.add("-classpath");
			vec.add(classpath);
			vec.add("-d");
			vec.add(destDir);
			vec.add(compileFileName);

			String [] args = new String [vec.size()];
			vec.copyInto(args);

			Main compiler = new Main(System.out, "");
			compiler.compile(args);

			if (!keepTheFile)
			{
				File file = new File(compileFileName);
				file.delete();
			}
		}
		catch (Exception e)
		{
			System.out.println(" Exception occured while compiling the file ");
			e.printStackTrace();
		}
	}
}
