/*
 * Generates a FoundFilter implementation into an existing Java compilation unit by parsing it into
 * a JDT DOM tree, adding nodes, and writing the rewritten text back. The caller first sets the
 * class, package, device and MO names, the component hierarchy and the qualified-name map, then
 * calls generateSource. generateSource adds the package, the imports and one public class to the
 * tree. The class gets two int fields, filterObject, one add<Component> method per hierarchy entry
 * reached from the device name, and private begin, commit and rollback transaction helpers.
 * compHash and QualifiedNameVsDevice are read by several builders: compHash decides which add
 * methods exist and which generated methods call which, and the map supplies parent parameter
 * types and extra imports.
 */
package com.adventnet.nms.edp.srcgen.topo;

import com.adventnet.nms.edp.utils.CodeGenUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CustomFilterSourceGenerator {
	/**
	 * className names both the generated class and the <className>Adapter type it uses. An empty
	 * packageName means no package declaration. devName is the compHash key for top-level
	 * components and the suffix of adp.get<devName>. devMoName is the qualified device MO type,
	 * which is imported, used as the declared type of dObj and used in casts.
	 */
	private String className, packageName = "", devName, devMoName;
		
	/**
	 * Compilation unit being rewritten. It becomes a working copy only for the duration of
	 * generateSource.
	 */
	ICompilationUnit unit;
	/**
	 * Fixed imports added to every generated unit, ahead of devMoName and the keys of
	 * QualifiedNameVsDevice; the generated code refers to these types by simple name.
	 */
	private String[] importNames = {
		"java.util.Properties",
		"java.util.Vector",
		"java.util.Hashtable",
		"java.util.Enumeration",
		"java.rmi.RemoteException",
		"javax.transaction.NotSupportedException",
		"javax.transaction.SystemException",
		"com.adventnet.nms.topodb.TopoAPI",
		"com.adventnet.nms.topodb.ManagedObject",
		"com.adventnet.nms.topodb.FoundFilter",
		"com.adventnet.management.transaction.TransactionAPI",
		"com.adventnet.nms.util.AccessDeniedException",
		"com.adventnet.nms.store.NmsStorageException",
		"com.adventnet.management.transaction.UserTransactionException",
		"com.adventnet.nms.util.NmsUtil",
		"com.adventnet.nms.util.TimeoutException",
		"com.adventnet.nms.util.LockableObject",
		"com.adventnet.nms.util.NmsLogMgr",
		"com.adventnet.management.log.Log"
	};
	
	/**
	 * Maps a device or component name to a Vector of Properties, one per child component, read
	 * through the keys ComponentName, MOName, ParentName, MultipleCardinal, MultipleType and
	 * TypeProperties. It must be set before generateSource, because getFilterObjectMethod
	 * dereferences it.
	 */
	private Hashtable compHash = null;
	
	/**
	 * Only stores the unit; nothing is parsed or changed until generateSource runs.
	 */
	public CustomFilterSourceGenerator(ICompilationUnit comp) {	
		unit = comp;
	}

	/*
	 * Create the Source from the ICompilationUnit
	 */
	public void generateSource() {

		// Tracks whether becomeWorkingCopy succeeded, so the finally block discards a working copy
		// only when one was actually opened.
		boolean workingCopy = false;
		try {
			// Every node added later must be created by the AST of this parse, because JDT rejects
			// nodes that belong to a different AST.
			ASTParser parser = ASTParser.newParser(AST.JLS3);
			unit.becomeWorkingCopy(null, null);
			workingCopy = true;
			parser.setSource(unit);
			CompilationUnit cu =
				(CompilationUnit) parser.createAST(null);
			// Modification recording has to start before any node is added, otherwise cu.rewrite
			// cannot turn the tree changes into text edits against the original source.
			cu.recordModifications();
			AST ast = cu.getAST();
			// Passes the same AST to CodeGenUtil, whose helpers build many of the nodes below, so
			// this must run before any add* call.
			CodeGenUtil.setAST(ast);
			// The original buffer text is the base the recorded edits are computed against and
			// applied to.
			String source = unit.getBuffer().getContents();
			IDocument document = new Document(source);
			// The builders run in this order, and any exception they throw, including one from an
			// unset name, skips the rewrite so the buffer is never changed.
			addPackage(ast, cu);				
			addImports(ast, cu);
			addFoundFilterImplCode(ast, cu);
			// Uses the project's Java options for the rewrite, so the inserted code follows the
			// project's formatting settings.
			TextEdit edits = cu.rewrite(document, unit.getJavaProject().getOptions(true));
			edits.apply(document);
			String newSource = document.get();
			unit.getBuffer().setContents(newSource);
			// Reconciles the working copy with the new buffer contents before commit, without
			// asking for an AST.
			unit.reconcile(ICompilationUnit.NO_AST, false, null, null);
			// Commit writes the rewritten buffer to the underlying resource; the finally block
			// then releases the working copy opened above.
			unit.commitWorkingCopy(false, null);
	
		} catch (Exception e) {
			// Every failure is only printed, so the caller gets no exception and cannot tell
			// success from failure except through standard output.
			e.printStackTrace();
			System.out.println("Source generation failed................");
		} finally {
			// Runs on success and on failure, so the unit never stays a working copy after
			// generateSource returns.
			if (workingCopy) {
				try {
					unit.discardWorkingCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Add FoundFilterImpl code to the .java file 
	 */
	private void addFoundFilterImplCode(AST ast, CompilationUnit cu) {

		// Builds public class <className> implements FoundFilter. Its members are added in this
		// order: the two fields, filterObject, the add methods for the hierarchy, and the
		// transaction helpers.
		TypeDeclaration classType = ast.newTypeDeclaration();
		classType.setInterface(false);
		classType.setName(
			ast.newSimpleName(className));
		classType.modifiers().add(
			ast.newModifier(
				Modifier.ModifierKeyword.PUBLIC_KEYWORD));
		// FoundFilter is referenced by simple name and resolves through the fixed import list.
		Type interfaceObj = ast.newSimpleType(ast.newSimpleName("FoundFilter"));
		classType.superInterfaceTypes().add(interfaceObj);
		classType.bodyDeclarations().addAll(addVariables (ast, cu));
		MethodDeclaration filterObj = getFilterObjectMethod(ast, cu);	
		classType.bodyDeclarations().add(filterObj);
		
		// Starts the hierarchy walk at the device, so the top-level add methods take a
		// devMoName-typed parentObj unless the map lookup in addHierarchyMethods finds a different
		// type.
		addHierarchyMethods(classType, devName, devMoName, ast, cu);
		addTransactionMethods(classType, ast, cu);
		// The new type is appended after any types the unit already declares.
		cu.types().add(classType);
	}
	
	/**
	 * Emits add methods for every component reachable from parent. For each child it emits the
	 * child's method, then follows a single-child chain in the while loop, and recurses where a
	 * component has several children. Example: with Router→[Card], Card→[Port] and Port→[P1,P2],
	 * it emits addCard, then addPort, then recurses on Port to emit addP1 and addP2. parentMO is
	 * not read; the parent type comes from the map lookup below.
	 */
	private void addHierarchyMethods(TypeDeclaration classType,String parent,String parentMO, AST ast, CompilationUnit cu) {
		
		// A parent with no compHash entry has no children, so nothing is emitted.
		Vector tc = (Vector) compHash.get(parent);
			if(tc == null)
				return;
		for(int i=0; i < tc.size(); i++){
			Properties prop = (Properties)tc.get(i);
			String compName,compMO,parentMoName;
			// prop moves down the chain on each pass and stops at null once a component has no
			// entry or has been handed to the recursive call.
			while(prop !=null){
				compName = prop.getProperty("ComponentName");
				compMO = prop.getProperty("MOName");
				parentMoName = prop.getProperty("ParentName");
				// Finds the parent parameter type. The key whose value equals ParentName wins, and
				// if several keys match, the last one enumerated is used. With no match the device
				// type devMoName is kept.
				Properties qualifiedNames = getQualifiedNameVsDevice();
				String passParentName = devMoName;
				for(Enumeration elements = qualifiedNames.keys(); elements.hasMoreElements();) {
					String value = (String) elements.nextElement();
					if(qualifiedNames.getProperty(value)!=null){
						Object checkName = qualifiedNames.getProperty(value);
						if(checkName !=null && parentMoName.equals((String)checkName)) {
							passParentName = value;
						}
					}
				}
				
				// passParentName becomes the declared type of the generated parentObj parameter.
				addHierarchyMethod(classType,prop,passParentName,ast,cu);
				if(compHash.get(compName)!=null){				
						Vector test = (Vector) compHash.get(compName);
						
						// With exactly one child, the loop continues on that child without
						// recursing.
						if(test.size()==1){
							prop = (Properties) test.get(0);	
						}else if(test.size()>1){
							// With several children, the recursive call emits all of them and
							// their descendants, and clearing prop ends this chain.
							addHierarchyMethods(classType,compName,compMO,ast,cu);
							prop = null;
						}
						
				}else{
					prop = null;
				}
			}
		}
	}
	/**
	 * Generates public void add<name>(ManagedObject discoveredObj, <parent> parentObj, TopoAPI
	 * tApi, <className>Adapter adp, Hashtable indexHash). Its body reads indices from the adapter
	 * and creates or updates the MO. With MultipleCardinal it loops over several indices, and with
	 * MultipleType it picks the MO class from a type identifier.
	 */
	private void addHierarchyMethod(TypeDeclaration classType,Properties prop,String parentMO, AST ast, CompilationUnit cu) {
		String name = prop.getProperty("ComponentName") ;
		String moName = prop.getProperty("MOName");
		prop.getProperty("ParentName");
		MethodDeclaration method = ast.newMethodDeclaration();
		method.setConstructor(false);
		method.modifiers().add(
			ast.newModifier(
				Modifier.ModifierKeyword.PUBLIC_KEYWORD));
		
		method.setReturnType2(
					ast.newPrimitiveType(PrimitiveType.VOID));
		// The name must match the add<ComponentName> calls that getCommonCodeForMOInstance and
		// getFilterObjectMethod generate, which pass arguments in this same five-parameter order.
		method.setName(ast.newSimpleName("add" + name));
		SingleVariableDeclaration param1 =
			ast.newSingleVariableDeclaration();
		param1.setName(ast.newSimpleName("discoveredObj"));
		param1.setType(ast.newSimpleType(ast.newName("ManagedObject")));
		method.parameters().add(param1);
		
		SingleVariableDeclaration param2 =
			ast.newSingleVariableDeclaration();
		param2.setName(ast.newSimpleName("parentObj"));
		
		// The parent type is written without its package. It is either devMoName or a key of
		// QualifiedNameVsDevice, and addImports imports both.
		param2.setType(ast.newSimpleType(ast.newName(CodeGenUtil.getNameWithoutPackage(parentMO))));
		method.parameters().add(param2);
		
		SingleVariableDeclaration param3 =
			ast.newSingleVariableDeclaration();
		param3.setName(ast.newSimpleName("tApi"));
		param3.setType(ast.newSimpleType(ast.newName("TopoAPI")));
		method.parameters().add(param3);
		
		SingleVariableDeclaration param4 =
			ast.newSingleVariableDeclaration();
		param4.setName(ast.newSimpleName("adp"));
		param4.setType(ast.newSimpleType(ast.newName(className + "Adapter")));
		method.parameters().add(param4);
		
		SingleVariableDeclaration param5 =
			ast.newSingleVariableDeclaration();
		param5.setName(ast.newSimpleName("indexHash"));
		param5.setType(ast.newSimpleType(ast.newName("Hashtable")));
		method.parameters().add(param5);
		
		// These are the five checked exceptions that filterObject catches around the generated add
		// calls.
		method.thrownExceptions().add(ast.newSimpleName("RemoteException"));
		method.thrownExceptions().add(ast.newSimpleName("AccessDeniedException"));
		
		method.thrownExceptions().add(
			ast.newSimpleName("NmsStorageException"));
		
		method.thrownExceptions().add(
			ast.newSimpleName("UserTransactionException"));
			
		method.thrownExceptions().add(
			ast.newSimpleName("TimeoutException"));
		
		Block methBody = ast.newBlock();
		// forLoop and forBlock are only filled and attached when multipleCardinal is true. Every
		// later use of forLoop is guarded by the same flag.
		ForStatement forLoop = null;
		Block forBlock = ast.newBlock();
		// Boolean(String) is true only for "true" in any case, so a missing MultipleCardinal entry
		// means a single index. The value is read with get, so only entries stored directly in
		// this Properties count.
		boolean multipleCardinal = new Boolean((String)prop.get("MultipleCardinal")).booleanValue();
		
		
		// MultipleType is optional, and a missing entry is treated as false.
		String types = prop.getProperty("MultipleType");
		boolean multipleTypes = false;
		if(types != null) {
			multipleTypes = (new Boolean(types)).booleanValue();
		}
		
		// The generated code declares String[] <name>Indices from adp.get<name>Indices(indexHash),
		// stores its length, and loops i from 1 to length inclusive. i is 1-based so it can be
		// used directly as a name suffix.
		if(multipleCardinal) {
			
			VariableDeclarationFragment fragment = ast.newVariableDeclarationFragment();
			fragment.setName(ast.newSimpleName(name + "Indices"));
			fragment.setExtraDimensions(1);
			fragment.setInitializer(
			CodeGenUtil.getMethodInvocation(
			new String[] {"adp", "get"+name+"Indices"},
			new Expression[] {ast.newSimpleName("indexHash")}));
			VariableDeclarationStatement dec1 = ast.newVariableDeclarationStatement(fragment);
			dec1.setType(ast.newSimpleType(ast.newName("String")));
			methBody.statements().add(dec1);	
			
			VariableDeclarationFragment fragment1 = ast.newVariableDeclarationFragment();
			fragment1.setName(ast.newSimpleName("length"));
			fragment1.setInitializer(
			ast.newQualifiedName(
				ast.newName(name + "Indices"),ast.newSimpleName("length")));
			
			VariableDeclarationStatement ret = ast.newVariableDeclarationStatement(fragment1);
			ret.setType(ast.newPrimitiveType(PrimitiveType.INT));
			methBody.statements().add(ret);
	
	
			forLoop = ast.newForStatement();
			VariableDeclarationFragment frag = ast.newVariableDeclarationFragment();
			frag.setName(ast.newSimpleName("i"));
			frag.setInitializer(ast.newNumberLiteral("1"));	
			VariableDeclarationExpression exp = ast.newVariableDeclarationExpression(frag);
			forLoop.initializers().add(exp);
			
			forLoop.setExpression(
				CodeGenUtil.getInfixExpression(
				ast.newSimpleName("i"),InfixExpression.Operator.LESS_EQUALS,ast.newSimpleName("length")));
			PostfixExpression post = ast.newPostfixExpression();
			post.setOperand(ast.newSimpleName("i"));
			post.setOperator(PostfixExpression.Operator.INCREMENT);
			forLoop.updaters().add(post);
			
			ArrayAccess aae = ast.newArrayAccess();
			aae.setArray(ast.newSimpleName(name + "Indices"));
			// The array is read at i - 1, so a length of 3 gives i = 1, 2, 3 and reads elements 0,
			// 1, 2.
			aae.setIndex(CodeGenUtil.getInfixExpression(
							ast.newSimpleName("i"),
							InfixExpression.Operator.MINUS,
							ast.newNumberLiteral("1")));
			
			// The current index is put into indexHash under the component name first in each
			// iteration. Every adapter call later in the iteration, and every child add call that
			// receives the same indexHash, then sees this index.
			forBlock.statements().add(
			ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
					new String[] {"indexHash", "put"},
					new Expression[] {
					CodeGenUtil.getStringLiteral(name),
					aae}
				)
			)
			);
			
		} else {

			// Single-index case: String <name>Index comes from adp.get<name>Index(indexHash) and
			// is stored in indexHash under the component name, just like each loop index.
			methBody.statements().add(
				CodeGenUtil.getVariableDeclarationStatement(
					"String",
					name + "Index",
					CodeGenUtil.getMethodInvocation(
						new String[] {"adp", "get"+name+"Index"},
						new Expression[] {ast.newSimpleName("indexHash")})
				)
			);
			methBody.statements().add(
			ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
					new String[] {"indexHash", "put"},
					new Expression[] {
					CodeGenUtil.getStringLiteral(name),
					ast.newSimpleName(name + "Index")}
				)
			)
			);
			
			
		}

		// Without type variants, a presence check guards creation. Inside the loop, it continues
		// with the next index; otherwise it returns from the add method.
		if(!multipleTypes) {
			IfStatement if1 = ast.newIfStatement();
			PrefixExpression preExp = ast.newPrefixExpression();
			preExp.setOperator(PrefixExpression.Operator.NOT);
			preExp.setOperand(
			CodeGenUtil.getMethodInvocation(
				new String[] {"adp", "is"+name+"Present"},
				new Expression[] {ast.newSimpleName("indexHash")})
			);
			
			if1.setExpression(preExp);
			if1.setThenStatement(
				multipleCardinal ? (Statement) ast.newContinueStatement() : ast.newReturnStatement()
			);
					
			
			// The MO class is written as a simple name derived from the component's MOName.
			ClassInstanceCreation inst = ast.newClassInstanceCreation();
			inst.setType(ast.newSimpleType(ast.newSimpleName(CodeGenUtil.getNameWithoutPackage(moName))));
			VariableDeclarationStatement instDec = CodeGenUtil.getVariableDeclarationStatement(
								CodeGenUtil.getNameWithoutPackage(moName),
								name + "_Obj",
								inst);
		
			Vector statements = new Vector();
			statements = getCommonCodeForMOInstance(moName, name, name+"_Obj", prop,ast);
			
			// Loop body order: presence check, new MO, setName, then the common add-or-update
			// code. The name is parentObj.getName() + "_<name>" + i, so parent "R1", component
			// "Card" and i = 2 give "R1_Card2".
			if(multipleCardinal) {
				forBlock.statements().add(if1);
				forBlock.statements().add(instDec);
				InfixExpression inExp = CodeGenUtil.getInfixExpression(
		                   CodeGenUtil.getInfixExpression(
		                   CodeGenUtil.getMethodInvocation(
		                   		new String[] {"parentObj","getName"}), 
		                   		InfixExpression.Operator.PLUS,
		                   		CodeGenUtil.getStringLiteral("_"+name)),
		                   InfixExpression.Operator.PLUS,CodeGenUtil.getMethodInvocation(
		                   		new String[] {"String","valueOf"},
		                   			new Expression[] {ast.newSimpleName("i")}));
				forBlock.statements().add(
					ast.newExpressionStatement(
						CodeGenUtil.getMethodInvocation(
							new String[] {name + "_Obj", "setName"}, new Expression[]{inExp})
					)
				);
				forBlock.statements().addAll(statements);
				forLoop.setBody(forBlock);
				methBody.statements().add(forLoop);
			} else {
				methBody.statements().add(if1);		
				methBody.statements().add(instDec);		
				// With a single index the name has no counter: parent "R1" and component "Card"
				// give "R1_Card".
				InfixExpression inExp = CodeGenUtil.getInfixExpression(CodeGenUtil.getMethodInvocation(
		                   new String[] {"parentObj","getName"}), InfixExpression.Operator.PLUS,CodeGenUtil.getStringLiteral("_"+name));		
		        methBody.statements().add(
					ast.newExpressionStatement(
						CodeGenUtil.getMethodInvocation(
							new String[] {name + "_Obj", "setName"}, new Expression[]{inExp})
					)
				);
				methBody.statements().addAll(statements);
							
			}
		} else {
			// Type-variant case with no presence check. The generated code reads String <name>Type
			// from adp.get<name>Type(indexHash) and compares it against each TypeIdentifier in an
			// if / else-if chain.
			VariableDeclarationStatement varDec = CodeGenUtil.getVariableDeclarationStatement(
								"String",
								name + "Type",
								CodeGenUtil.getMethodInvocation(
									new String[] {"adp", "get"+ name + "Type"},
									new Expression[] {ast.newSimpleName("indexHash")})
			);
			// TypeProperties is a Vector of Properties with TypeName, TypeIdentifier and MOName.
			// If it is null or empty, only the <name>Type declaration is emitted.
			Vector typeProps = (Vector) prop.get("TypeProperties");	
			IfStatement previousIf = null;
			IfStatement firstIf = null;
			for(int cnt = 0; typeProps != null && cnt < typeProps.size(); cnt++) {
				IfStatement tif = ast.newIfStatement();
				String typeName = ((Properties)typeProps.get(cnt)).getProperty("TypeName");
				String typeIdentifier = ((Properties)typeProps.get(cnt)).getProperty("TypeIdentifier");
				// moName is replaced per variant, so each branch creates and casts to that
				// variant's own MO class.
				moName = ((Properties)typeProps.get(cnt)).getProperty("MOName");
				
				tif.setExpression(CodeGenUtil.getMethodInvocation(
									new String[] {name + "Type", "equals"},
									new Expression[] {CodeGenUtil.getStringLiteral(typeIdentifier)}
								  ));
				
				Block tifBlock = ast.newBlock();
				
				// The adapter's get<TypeName>Count result is the name suffix: parent "R1",
				// TypeName "Eth" and count "3" give "R1_Eth3".
				tifBlock.statements().add(
					CodeGenUtil.getVariableDeclarationStatement(
						"String",
						typeName + "Count",
						CodeGenUtil.getMethodInvocation(
							new String[] {"adp", "get"+typeName+"Count"},
							new Expression[] {ast.newSimpleName("indexHash")})
					)
				);
				ClassInstanceCreation inst = ast.newClassInstanceCreation();
				inst.setType(ast.newSimpleType(ast.newName(CodeGenUtil.getNameWithoutPackage(moName))));
				tifBlock.statements().add(
					CodeGenUtil.getVariableDeclarationStatement(
						CodeGenUtil.getNameWithoutPackage(moName),
						name + "_Obj",
						inst
					)
				);
				
				InfixExpression infix = CodeGenUtil.getInfixExpression(
		                   CodeGenUtil.getInfixExpression(
		                   CodeGenUtil.getMethodInvocation(new String[] {"parentObj","getName"}), 
		                   InfixExpression.Operator.PLUS,CodeGenUtil.getStringLiteral("_"+typeName)),
		                   InfixExpression.Operator.PLUS,ast.newSimpleName(typeName+"Count"));
		           		           
				tifBlock.statements().add(
					ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {name + "_Obj", "setName"},
						new Expression[]{infix}))
				);
				
				
				// typeName selects the adapter setter set<TypeName>Properties, but the variable
				// stays <name>_Obj. The child add calls therefore come from the component's
				// compHash entry, not from the variant's.
				Vector stmts = getCommonCodeForMOInstance(moName, typeName, name + "_Obj", prop, ast);
				tifBlock.statements().addAll(stmts);
				tif.setThenStatement(tifBlock);
				// Chains each new if into the else slot of the previous one, so variants A, B and
				// C yield if (A) … else if (B) … else if (C) …, and firstIf holds the head.
				if(previousIf != null) {
					previousIf.setElseStatement(tif);
				} else {
					firstIf = tif;
				}
				previousIf = tif;
			}
			// The type declaration is placed before the chain so the chain's conditions can read
			// <name>Type. In the loop case both are re-evaluated for every index.
			if(multipleCardinal) {
				forBlock.statements().add(varDec);
				if(firstIf != null) {
					forBlock.statements().add(firstIf);
				}
				forLoop.setBody(forBlock);
				methBody.statements().add(forLoop);
			} else {
				methBody.statements().add(varDec);
				if(firstIf != null) {
					methBody.statements().add(firstIf);
				}
			}
		}

		method.setBody(methBody);
		
		classType.bodyDeclarations().add(method);
	}
	
	/**
	 * Returns the statements shared by every creation path. They mark the object as a container,
	 * set its parent key to parentObj.getName(), set its class name to the simple MO name, and let
	 * adp.set<levelname>Properties fill it. Then they update the object if TopoAPI already has it
	 * by name, add it otherwise, and call the add method of each child component with the object
	 * as the new parent.
	 */
	private Vector getCommonCodeForMOInstance(String moName, String levelname, String instObj, Properties prop, AST ast) {
		Vector ret = new Vector();
		
		ret.add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {instObj, "setIsContainer"},
			new Expression[]{ast.newBooleanLiteral(true)})));
			
		ret.add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {instObj, "setParentKey"},
			new Expression[]{
					CodeGenUtil.getMethodInvocation(
							new String[] {"parentObj", "getName"})
					})));
		
	
		ret.add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {instObj, "setClassname"},
			new Expression[]{
					CodeGenUtil.getStringLiteral(
							CodeGenUtil.getNameWithoutPackage(moName))
					})));
		
		ret.add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"adp", "set"+levelname+"Properties"},
			new Expression[] {
				ast.newSimpleName("discoveredObj"),
				ast.newSimpleName("parentObj"),
				ast.newSimpleName(instObj),
				ast.newSimpleName("indexHash")
			})));
		// Update path in the generated code: the object is write-locked through tApi.lock with the
		// class's lock_timeout field, and the returned object, cast back to the MO type, replaces
		// the local variable before updateObject(obj, true, true) runs on it.
		IfStatement ifs = ast.newIfStatement();
		ifs.setExpression(CodeGenUtil.getMethodInvocation(new String[] {"tApi", "isManagedObjectPresent"},
			new Expression[] {
				CodeGenUtil.getMethodInvocation(new String[] {instObj, "getName"})
			}));
		
		Block ifsBlock = ast.newBlock();
				
		CastExpression ce = ast.newCastExpression();
		ce.setExpression(CodeGenUtil.getMethodInvocation(
					new String[] {"tApi", "lock"},
					new Expression[] {
								ast.newSimpleName(instObj),
								ast.newQualifiedName(
										ast.newName("LockableObject"), 
										ast.newSimpleName("WRITE_LOCK")),
								ast.newSimpleName("lock_timeout")
					}));
		ce.setType(ast.newSimpleType(ast.newSimpleName(
					CodeGenUtil.getNameWithoutPackage(moName))));
		
		ifsBlock.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getAssignment(
						ast.newSimpleName(instObj), ce)));
		
		ifsBlock.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getMethodInvocation(
						new String[] {"tApi", "updateObject"},
						new Expression[] {
							ast.newSimpleName(instObj),
							ast.newBooleanLiteral(true),
							ast.newBooleanLiteral(true)
						})));
						
		ifsBlock.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOUSER", "log"},
						new Expression[] {
							CodeGenUtil.getInfixExpression(
									CodeGenUtil.getInfixExpression(
											CodeGenUtil.getStringLiteral("MO "), 
													InfixExpression.Operator.PLUS, ast.newSimpleName(instObj)),
											InfixExpression.Operator.PLUS, 
											CodeGenUtil.getStringLiteral(" has been updated to the database ")),
							ast.newQualifiedName(ast.newName("Log"), ast.newSimpleName("DEBUG"))  
						}
		)));
		
		ifs.setThenStatement(ifsBlock);
		
		// Add path: an object unknown to TopoAPI is passed to addObject, followed by a debug log
		// line.
		Block elseBlock = ast.newBlock();
		elseBlock.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
					new String[] {"tApi", "addObject"},
					new Expression[]{ast.newSimpleName(instObj)
		})));
		elseBlock.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOUSER", "log"},
						new Expression[] {
							CodeGenUtil.getInfixExpression(
									CodeGenUtil.getInfixExpression(
											CodeGenUtil.getStringLiteral("MO "), 
													InfixExpression.Operator.PLUS, ast.newSimpleName(instObj)),
											InfixExpression.Operator.PLUS, 
											CodeGenUtil.getStringLiteral(" has been added to the database ")),
							ast.newQualifiedName(ast.newName("Log"), ast.newSimpleName("DEBUG"))
						})));
		ifs.setElseStatement(elseBlock);
		ret.add(ifs);
		
		// Gets the component name back from the variable name by cutting at "_Obj": "Card_Obj"
		// gives "Card". Callers always build instObj as a name plus "_Obj", so the marker is
		// present.
		String name = instObj.substring(0,instObj.indexOf("_Obj"));
		System.out.println("The anme substring from the instObj........ "+name);
		// The child calls come after the add-or-update, so each child's parentObj is an object
		// already stored in TopoAPI. Each call passes the same discoveredObj, tApi, adp and
		// indexHash, which carries the indices set so far.
		if(compHash.get(name) != null) {
			Vector vec = (Vector) compHash.get(name);
			for(int i=0; i < vec.size(); i++){
				Properties cp = (Properties)vec.get(i);
				ret.add(ast.newExpressionStatement(
					CodeGenUtil.getMethodInvocation(
						new String[] {"add"+cp.getProperty("ComponentName")},
						new Expression[] {
							ast.newSimpleName("discoveredObj"), ast.newSimpleName(instObj),
							ast.newSimpleName("tApi"), ast.newSimpleName("adp"), ast.newSimpleName("indexHash")
						})));
			}
		}
		
		return ret;	
		
	}
	
	/*
	 * Logic for filterObject() method is written in here
	 */
	private MethodDeclaration getFilterObjectMethod(AST ast, CompilationUnit cu) {
		MethodDeclaration retMethod = ast.newMethodDeclaration();
		retMethod.setConstructor(false);
		retMethod.setName(ast.newSimpleName("filterObject"));
		retMethod.setReturnType2(ast.newSimpleType(ast.newSimpleName("ManagedObject")));
		retMethod.modifiers().add(
					ast.newModifier(
						Modifier.ModifierKeyword.PUBLIC_KEYWORD));			

		SingleVariableDeclaration param1 =
					ast.newSingleVariableDeclaration();
		param1.setName(ast.newSimpleName("mObj"));
		param1.setType(ast.newSimpleType(ast.newName("ManagedObject")));
		SingleVariableDeclaration param2 =
					ast.newSingleVariableDeclaration();
		param2.setName(ast.newSimpleName("tApi"));
		param2.setType(ast.newSimpleType(ast.newName("TopoAPI")));
				
		retMethod.parameters().add(param1);
		retMethod.parameters().add(param2);	
		Block methodContent = ast.newBlock();
		MethodInvocation meth = CodeGenUtil.getMethodInvocation(
					new String[] {"NmsLogMgr", "TOPOUSER", "log"});
		InfixExpression e1 = CodeGenUtil.getInfixExpression(
	           CodeGenUtil.getStringLiteral("MO "),
	                   InfixExpression.Operator.PLUS,
					CodeGenUtil.getMethodInvocation(
									new String[] {"mObj", "getName"}));
		
		InfixExpression e2 = CodeGenUtil.getInfixExpression(
							 e1,
			         		  InfixExpression.Operator.PLUS,
			         		  CodeGenUtil.getStringLiteral(" has entered the DiscoveryFilter: "+className));	
		meth.arguments().add(e2);	
		// Holds the parts of Log.DEBUG. getQualifiedName is called again for each use because a
		// JDT node can have only one parent, so the same name node cannot be placed in several
		// calls.
		Vector args = new Vector();
		args.add("Log");
		args.add("DEBUG");
		Name name = CodeGenUtil.getQualifiedName(args);
		meth.arguments().add(name);
		methodContent.statements().add(ast.newExpressionStatement(meth));
		
		MethodInvocation m1 = CodeGenUtil.getMethodInvocation(
				new String[] {"NmsLogMgr", "TOPOUSER", "log"});
		
		e1 = CodeGenUtil.getInfixExpression(
							CodeGenUtil.getStringLiteral("Properties of received MO "),
							InfixExpression.Operator.PLUS,
							CodeGenUtil.getMethodInvocation(
											new String[] {"mObj", "getName"}));
		
		e2 = CodeGenUtil.getInfixExpression( CodeGenUtil.getStringLiteral(" in filterObject method are "),
		                   InfixExpression.Operator.PLUS,
		                   CodeGenUtil.getMethodInvocation(
		                   		new String[] {"mObj", "getProperties"}));

		m1.arguments().add(CodeGenUtil.getInfixExpression(e1, InfixExpression.Operator.PLUS, e2));
		m1.arguments().add(CodeGenUtil.getQualifiedName(args));
					
		methodContent.statements().add(ast.newExpressionStatement(m1));
		
		methodContent.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									"ManagedObject",
									"discoveredMO",
									ast.newNullLiteral()));
		
		methodContent.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									"TransactionAPI",
									"transactionAPI",
									ast.newNullLiteral()));

		methodContent.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									CodeGenUtil.getNameWithoutPackage(devMoName),
									"dObj",
									ast.newNullLiteral()));
		                            
		                            
		// Each filterObject call creates its own adapter and its own indexHash, so indices from
		// one discovered object never leak into the next.
		methodContent.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									className+"Adapter",
									"adp",
									CodeGenUtil.getNewClassInstance(className+"Adapter", null)));						
		
		methodContent.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									"Hashtable",
									"indexHash",
									CodeGenUtil.getNewClassInstance("Hashtable", null)));						
							
		
		TryStatement tryStmt = ast.newTryStatement(); 
		Block body = ast.newBlock();
		
		// Generated call adp.get<devName>(mObj, tApi); its result decides the early exits below.
		MethodInvocation m2 = CodeGenUtil.getMethodInvocation(
						new String[] {"adp", "get"+ devName});
		m2.arguments().add(ast.newSimpleName("mObj"));
		m2.arguments().add(ast.newSimpleName("tApi"));
		body.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getAssignment(ast.newSimpleName("discoveredMO"), m2)
		));
		
		// Three outcomes in the generated code: null returns null; an instance of the device type
		// is cast into dObj; any other MO is logged and returned as is. The last two exits happen
		// before beginTransaction, so no transaction is opened for them.
		IfStatement if1 = ast.newIfStatement();
		if1.setExpression(CodeGenUtil.getInfixExpression(
									ast.newSimpleName("discoveredMO"),
									InfixExpression.Operator.EQUALS,
									ast.newNullLiteral()));
									
		Block bb1 = ast.newBlock();
		
		bb1.statements().add(CodeGenUtil.getReturn(ast.newNullLiteral()));
		if1.setThenStatement(bb1);
		IfStatement if2 = ast.newIfStatement();
		if2.setExpression(CodeGenUtil.getInstanceOf(
									ast.newSimpleName("discoveredMO"),
									ast.newSimpleType(ast.newName(CodeGenUtil.getNameWithoutPackage(devMoName)))
		));
		
		Block bb2 = ast.newBlock();
		CastExpression cast3 = ast.newCastExpression();
		cast3.setType(ast.newSimpleType(ast.newSimpleName(CodeGenUtil.getNameWithoutPackage(devMoName))));
		cast3.setExpression(ast.newSimpleName("discoveredMO"));
		bb2.statements().add(ast.newExpressionStatement(CodeGenUtil.getAssignment(
									ast.newSimpleName("dObj"), cast3)));
		if2.setThenStatement(bb2);
		 
		MethodInvocation m3 = CodeGenUtil.getMethodInvocation(
				new String[] {"NmsLogMgr", "TOPOUSER", "log"});
		m3.arguments().add(CodeGenUtil.getInfixExpression(
		                   CodeGenUtil.getInfixExpression(
		                   			CodeGenUtil.getStringLiteral("MO "), 
		                   				InfixExpression.Operator.PLUS,ast.newSimpleName("discoveredMO")),
		                   				InfixExpression.Operator.PLUS,
		                   CodeGenUtil.getStringLiteral(" is not an instance of "+CodeGenUtil.getNameWithoutPackage(devMoName))));
		 m3.arguments().add(CodeGenUtil.getQualifiedName(args));  		                   
		                             
		Block bb3 = ast.newBlock();
		bb3.statements().add(ast.newExpressionStatement(m3));
		ReturnStatement ret1 = ast.newReturnStatement();
		ret1.setExpression(ast.newSimpleName("discoveredMO"));
		bb3.statements().add(ret1);
		if2.setElseStatement(bb3);
		
		if1.setElseStatement(if2);
		body.statements().add(if1);	
		
		// The transaction starts only after the type check has passed, and commitTransaction is
		// the last statement of the try.
		body.statements().add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"beginTransaction"})));
		IfStatement if3 = ast.newIfStatement();
		// The device object uses the same add-or-update pattern as components: lock and update
		// when present by name, addObject otherwise.
		if3.setExpression(CodeGenUtil.getMethodInvocation(new String[] {"tApi", "isManagedObjectPresent"},
			new Expression[] {
				CodeGenUtil.getMethodInvocation(new String[] {"discoveredMO", "getName"})
			}));
		
		Block b1 = ast.newBlock();
		
		CastExpression cast = ast.newCastExpression();
		cast.setType(ast.newSimpleType(ast.newName(CodeGenUtil.getNameWithoutPackage(devMoName))));
		cast.setExpression(CodeGenUtil.getMethodInvocation(
					new String[] {"tApi", "lock"},
					new Expression[] {
								ast.newSimpleName("discoveredMO"),
								ast.newQualifiedName(
										ast.newName("LockableObject"), 
										ast.newSimpleName("WRITE_LOCK")),
								ast.newSimpleName("lock_timeout")
					}));
		
		b1.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getAssignment(
						ast.newSimpleName("discoveredMO"), cast)));
		
		b1.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getMethodInvocation(
						new String[] {"tApi", "updateObject"},
						new Expression[] {
							ast.newSimpleName("discoveredMO"),
							ast.newBooleanLiteral(true),
							ast.newBooleanLiteral(true)
						})));
						
		b1.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOUSER", "log"},
						new Expression[] {
							CodeGenUtil.getInfixExpression(
									CodeGenUtil.getInfixExpression(
											CodeGenUtil.getStringLiteral("MO "), 
													InfixExpression.Operator.PLUS, ast.newSimpleName("discoveredMO")),
											InfixExpression.Operator.PLUS, 
											CodeGenUtil.getStringLiteral(" has been updated to the database ")), 
							CodeGenUtil.getQualifiedName(args)  
						}
		)));
		if3.setThenStatement(b1);
		
		Block b2 = ast.newBlock();
		b2.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
					new String[] {"tApi", "addObject"},
					new Expression[]{
						ast.newSimpleName("discoveredMO")})));
		b2.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOUSER", "log"},
						new Expression[] {
							CodeGenUtil.getInfixExpression(
									CodeGenUtil.getInfixExpression(
											CodeGenUtil.getStringLiteral("MO "), 
													InfixExpression.Operator.PLUS, ast.newSimpleName("discoveredMO")),
											InfixExpression.Operator.PLUS, 
											CodeGenUtil.getStringLiteral(" has been added to the database ")), 
											CodeGenUtil.getQualifiedName(args)
						})));
		if3.setElseStatement(b2);
		body.statements().add(if3);
			System.out.println("The Component Hash  >>>>>>>>>>>"+compHash.toString());
			System.out.println("The devName >>>>>>>>>>>>>>>>>"+devName);
		// Top-level components are those listed under devName. Each add call gets mObj as
		// discoveredObj and dObj as parentObj, which matches the devMoName-typed parent that
		// addHierarchyMethods starts with.
		Vector subComps = (Vector) compHash.get(devName);
		
		if(subComps != null) {
			for(int i=0;i <subComps.size(); i++) {
				String comp = ((Properties)subComps.get(i)).getProperty("ComponentName");
				body.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getMethodInvocation(
						new String[] {"add"+comp},
						new Expression[] {
							ast.newSimpleName("mObj"), ast.newSimpleName("dObj"),
							ast.newSimpleName("tApi"), ast.newSimpleName("adp"), ast.newSimpleName("indexHash")
						})));
			}
		}
		
		// After all child calls, discoveredMO is replaced by the device fetched from tApi by name,
		// cast to the device type, so the returned object is the stored one.
		CastExpression cast2 = ast.newCastExpression();
		cast2.setType(ast.newSimpleType(ast.newName(CodeGenUtil.getNameWithoutPackage(devMoName))));
		cast2.setExpression(
						CodeGenUtil.getMethodInvocation(
							new String[] {"tApi", "getByName"},
							new Expression[] {
								CodeGenUtil.getMethodInvocation(new String[] {"discoveredMO", "getName"})
						}));					
					
		body.statements().add(ast.newExpressionStatement(
					CodeGenUtil.getAssignment(
					ast.newSimpleName("discoveredMO"), cast2)));
			
		body.statements().add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"commitTransaction"})));							
		tryStmt.setBody(body);
		
		// Each of the five catch clauses has the same shape: it logs a fail message with the
		// exception, then passes the exception to rollbackTransaction. The caught types match the
		// throws clause of the add methods.
		CatchClause c1 = ast.newCatchClause();
		SingleVariableDeclaration d1 = ast.newSingleVariableDeclaration();
		d1.setName(ast.newSimpleName("re"));
		d1.setType(ast.newSimpleType(ast.newName("RemoteException")));
		c1.setException(d1);
		c1.setBody(CodeGenUtil.getBlock(
					new Statement[] {
					 	ast.newExpressionStatement(
					 					CodeGenUtil.getMethodInvocation(new String[] {"NmsLogMgr", "TOPOERR", "fail"},
					 					new Expression[] {
					 							CodeGenUtil.getStringLiteral("RemoteException while adding/updating the object : "),
					 							ast.newSimpleName("re")
					 					})
					 	),
					 	ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"rollbackTransaction"}, new Expression[] {ast.newSimpleName("re")}))									
					 }));
		
		tryStmt.catchClauses().add(c1);
		
		CatchClause c2 = ast.newCatchClause();
		SingleVariableDeclaration d2 = ast.newSingleVariableDeclaration();
		d2.setName(ast.newSimpleName("ade"));
		d2.setType(ast.newSimpleType(ast.newName("AccessDeniedException")));
		c2.setException(d2);
		c2.setBody(CodeGenUtil.getBlock(
					new Statement[] {
					 	ast.newExpressionStatement(
					 					CodeGenUtil.getMethodInvocation(new String[] {"NmsLogMgr", "TOPOERR", "fail"},
					 					new Expression[] {
					 							CodeGenUtil.getStringLiteral("AccessDeniedException while adding/updating the object : "),
					 							ast.newSimpleName("ade")
					 					})
					 	),
					 	ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"rollbackTransaction"}, new Expression[] {ast.newSimpleName("ade")}))						 							 	
					 }));
		tryStmt.catchClauses().add(c2);
		
		CatchClause c3 = ast.newCatchClause();
		SingleVariableDeclaration d3 = ast.newSingleVariableDeclaration();
		d3.setName(ast.newSimpleName("nse"));
		d3.setType(ast.newSimpleType(ast.newName("NmsStorageException")));
		c3.setException(d3);
		c3.setBody(CodeGenUtil.getBlock(
					new Statement[] {
					 	ast.newExpressionStatement(
					 					CodeGenUtil.getMethodInvocation(new String[] {"NmsLogMgr", "TOPOERR", "fail"},
					 					new Expression[] {
					 							CodeGenUtil.getStringLiteral("NmsStorageException while adding/updating the object : "),
					 							ast.newSimpleName("nse")
					 					})
					 	),
					 	ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"rollbackTransaction"}, new Expression[] {ast.newSimpleName("nse")}))						 	
					 }));
		tryStmt.catchClauses().add(c3);

		CatchClause c4 = ast.newCatchClause();
		SingleVariableDeclaration d4 = ast.newSingleVariableDeclaration();
		d4.setName(ast.newSimpleName("te"));
		d4.setType(ast.newSimpleType(ast.newName("TimeoutException")));
		c4.setException(d4);
		c4.setBody(CodeGenUtil.getBlock(
					new Statement[] {
					 	ast.newExpressionStatement(
					 					CodeGenUtil.getMethodInvocation(new String[] {"NmsLogMgr", "TOPOERR", "fail"},
					 					new Expression[] {
					 							CodeGenUtil.getStringLiteral("TimeoutException while adding/updating the object : "),
					 							ast.newSimpleName("te")
					 					})
					 	),
					 	ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"rollbackTransaction"}, new Expression[] {ast.newSimpleName("te")}))						 	
					 }));
		tryStmt.catchClauses().add(c4);
		
		CatchClause c5 = ast.newCatchClause();
		SingleVariableDeclaration d5 = ast.newSingleVariableDeclaration();
		d5.setName(ast.newSimpleName("ute"));
		d5.setType(ast.newSimpleType(ast.newName("UserTransactionException")));
		c5.setException(d5);
		c5.setBody(CodeGenUtil.getBlock(
					new Statement[] {
					 	ast.newExpressionStatement(
					 					CodeGenUtil.getMethodInvocation(new String[] {"NmsLogMgr", "TOPOERR", "fail"},
					 					new Expression[] {
					 							CodeGenUtil.getStringLiteral("UserTransactionException while adding/updating the object : "),
					 							ast.newSimpleName("ute")
					 					})
					 	),
					 	ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(new String[] {"rollbackTransaction"}, new Expression[] {ast.newSimpleName("ute")}))						 	
					 }));
		tryStmt.catchClauses().add(c5);
							
									
		// The variables are declared before the try so that the log and the return after it can
		// still read discoveredMO on both the normal and the exception path.
		methodContent.statements().add(tryStmt);
		
		// This closing log line is emitted after the try, so it is written on every path that
		// reaches the end, and it reports the input mObj, not the returned object.
		methodContent.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOUSER", "log"},
						new Expression[] {
							CodeGenUtil.getInfixExpression(
							CodeGenUtil.getInfixExpression(
           						 CodeGenUtil.getStringLiteral("Properties of returned MO "),
                   					InfixExpression.Operator.PLUS,
                   			CodeGenUtil.getMethodInvocation(
                   				new String[] {"mObj", "getName"})),
                   					InfixExpression.Operator.PLUS,
                   				CodeGenUtil.getInfixExpression(
                   				 CodeGenUtil.getStringLiteral(" in filterObject method are "),
                   					InfixExpression.Operator.PLUS,
                   					CodeGenUtil.getMethodInvocation(
                   					new String[] {"mObj", "getProperties"}))), 
							CodeGenUtil.getQualifiedName(args)
						})));
						
		
		ReturnStatement r2 = ast.newReturnStatement();
		r2.setExpression(ast.newSimpleName("discoveredMO"));
		
		methodContent.statements().add(r2);
		
		retMethod.setBody(methodContent);
		return retMethod;
	}
	
	/**
	 * Builds the two private int fields of the generated class. lock_timeout is passed to every
	 * tApi.lock call and trans_timeout to trans.begin. They are returned as a Vector so the caller
	 * can add both ahead of the methods.
	 */
	private Vector addVariables(AST ast, CompilationUnit cu) {
		VariableDeclarationFragment timeoutVar = ast.newVariableDeclarationFragment();
		timeoutVar.setName(ast.newSimpleName("lock_timeout"));
		timeoutVar.setInitializer(ast.newNumberLiteral("5"));
		FieldDeclaration lockTimeoutField = ast.newFieldDeclaration(timeoutVar);
		lockTimeoutField.setType(
			ast.newPrimitiveType(PrimitiveType.INT));
		lockTimeoutField.modifiers().add(
			ast.newModifier(Modifier.ModifierKeyword.PRIVATE_KEYWORD));
			
			
		System.out.println("The variable lock_timeout is : "+lockTimeoutField);
		
		VariableDeclarationFragment trans_timeout = ast.newVariableDeclarationFragment();
		trans_timeout.setName(ast.newSimpleName("trans_timeout"));
		trans_timeout.setInitializer(ast.newNumberLiteral("20000"));
		FieldDeclaration transTimeoutField = ast.newFieldDeclaration(trans_timeout);
		transTimeoutField.setType(
			ast.newPrimitiveType(PrimitiveType.INT));
		transTimeoutField.modifiers().add(
			ast.newModifier(Modifier.ModifierKeyword.PRIVATE_KEYWORD));
		
		Vector ret = new Vector();
		ret.add(lockTimeoutField);
		ret.add(transTimeoutField);
		return ret;
	}

	/*
	 * Add the imports to the .java file
	 */
	private void addImports(AST ast, CompilationUnit cu) {
		Vector imports = new Vector();
		for (int i = 0; i < importNames.length; i++) {
			System.out.println("Thw import being created: " + importNames[i]);
			ImportDeclaration id = ast.newImportDeclaration();
			id.setName(ast.newName(importNames[i]));
			imports.add(id);
		}
		ImportDeclaration id = ast.newImportDeclaration();
		id.setName(ast.newName(devMoName));
		imports.add(id);
		
		for(Enumeration elements = getQualifiedNameVsDevice().keys(); elements.hasMoreElements();) {
			Name importMoName =  ast.newName((String) elements.nextElement());
			id = ast.newImportDeclaration();
			id.setName(importMoName);
			imports.add(id);
		}
		// The new imports follow any imports the unit already has.
		cu.imports().addAll(imports);
	}

	/*
	 * Add the package if any to the .java file
	 */
	private void addPackage(AST ast, CompilationUnit cu) {
		// A blank or whitespace-only packageName leaves the unit's package declaration unchanged.
		if (!packageName.trim().equals("")) {
			PackageDeclaration pack = ast.newPackageDeclaration();
			pack.setName(ast.newName(packageName));
			cu.setPackage(pack);
			System.out.println("The package name is : " + pack.toString());
		}
	}

	/**
	 * Builds three private helpers. Each gets TransactionAPI from
	 * NmsUtil.relapi.getTransactionAPI() inside its own try. They call begin(trans_timeout),
	 * commit() and rollback(ex.getMessage()), and log failures with TOPOERR.fail without
	 * rethrowing, so filterObject continues after a failed transaction step.
	 */
	private void addTransactionMethods(TypeDeclaration classType, AST ast, CompilationUnit cu) {		
		 MethodDeclaration methodBegin = ast.newMethodDeclaration();
		methodBegin.setConstructor(false);
		methodBegin.modifiers().add(
			ast.newModifier(
				Modifier.ModifierKeyword.PRIVATE_KEYWORD));
		methodBegin.setReturnType2(
					ast.newPrimitiveType(PrimitiveType.VOID));
		methodBegin.setName(ast.newSimpleName("beginTransaction"));
		
		
		MethodDeclaration methodCommit = ast.newMethodDeclaration();
		methodCommit.setConstructor(false);
		methodCommit.modifiers().add(
			ast.newModifier(
				Modifier.ModifierKeyword.PRIVATE_KEYWORD));
		methodCommit.setReturnType2(
					ast.newPrimitiveType(PrimitiveType.VOID));
		methodCommit.setName(ast.newSimpleName("commitTransaction"));
		
		
		MethodDeclaration methodRollback = ast.newMethodDeclaration();
		methodRollback.setConstructor(false);
		methodRollback.modifiers().add(
			ast.newModifier(
				Modifier.ModifierKeyword.PRIVATE_KEYWORD));
		methodRollback.setReturnType2(
					ast.newPrimitiveType(PrimitiveType.VOID));
		methodRollback.setName(ast.newSimpleName("rollbackTransaction"));
		// rollbackTransaction takes a plain Exception so each catch clause in filterObject can
		// pass the exception it caught, whose message goes to rollback.
		SingleVariableDeclaration dec = ast.newSingleVariableDeclaration();
		dec.setType(ast.newSimpleType(ast.newName("Exception")));
		dec.setName(ast.newSimpleName("ex"));
		methodRollback.parameters().add(dec);
		
		TryStatement beginTry = ast.newTryStatement();
		Block tryBody = ast.newBlock();
		
		
		tryBody.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									"TransactionAPI",
									"trans",
									CodeGenUtil.getMethodInvocation(new String[] {"NmsUtil", "relapi", "getTransactionAPI"})								
		));
		
		tryBody.statements().add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(
								new String[] {"trans","begin"},
								new Expression[] {ast.newSimpleName("trans_timeout")})));
		
		
		beginTry.setBody(tryBody);
		
		
		// The NotSupportedException clause is placed before the general Exception clause, since
		// Java requires the more specific catch to come first.
		CatchClause ccnse = ast.newCatchClause();
		SingleVariableDeclaration nse = ast.newSingleVariableDeclaration();
		nse.setType(ast.newSimpleType(ast.newName("NotSupportedException")));
		nse.setName(ast.newSimpleName("nse"));
		ccnse.setException(nse);
		beginTry.catchClauses().add(ccnse);
		
		CatchClause ccex = ast.newCatchClause();
		SingleVariableDeclaration ex = ast.newSingleVariableDeclaration();
		ex.setType(ast.newSimpleType(ast.newSimpleName("Exception")));
		ex.setName(ast.newSimpleName("ex"));
		ccex.setException(ex);
		beginTry.catchClauses().add(ccex);
		
		Block exBody = ast.newBlock();
		
		exBody.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOERR", "fail"},
						new Expression[] {CodeGenUtil.getStringLiteral("Exception in beginning the transaction "),
								ast.newSimpleName("ex")})));
		
		ccex.setBody(exBody);
		Block beginBody= ast.newBlock();
		beginBody.statements().add(beginTry);
		methodBegin.setBody(beginBody);
		
		
		TryStatement commitTry = ast.newTryStatement();
		Block commitBlock = ast.newBlock();
		
		
		commitBlock.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									"TransactionAPI",
									"trans",
									CodeGenUtil.getMethodInvocation(new String[] {"NmsUtil", "relapi", "getTransactionAPI"})								
		));
		
		commitBlock.statements().add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(
								new String[] {"trans","commit"})));
		
		
		commitTry.setBody(commitBlock);
		CatchClause cce = ast.newCatchClause();
				
		SingleVariableDeclaration e = ast.newSingleVariableDeclaration();
		e.setType(ast.newSimpleType(ast.newSimpleName("Exception")));
		e.setName(ast.newSimpleName("ex"));
		cce.setException(e);
		
		Block eBody = ast.newBlock();
		eBody.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOERR", "fail"},
						new Expression[] {CodeGenUtil.getStringLiteral("Exception in committing the transaction  "),
								ast.newSimpleName("ex")})));
		cce.setBody(eBody);
		commitTry.catchClauses().add(cce); 	
	
		Block commitBody = ast.newBlock(); 	
		commitBody.statements().add(commitTry);
		methodCommit.setBody(commitBody);
		
		
		TryStatement rollTry = ast.newTryStatement();
		Block rollBlock = ast.newBlock();
		
		
		rollBlock.statements().add(CodeGenUtil.getVariableDeclarationStatement(
									"TransactionAPI",
									"trans",
									CodeGenUtil.getMethodInvocation(new String[] {"NmsUtil", "relapi", "getTransactionAPI"})								
		));
		
		rollBlock.statements().add(ast.newExpressionStatement(CodeGenUtil.getMethodInvocation(
								new String[] {"trans","rollback"},
								new Expression[] {CodeGenUtil.getMethodInvocation(new String[] {"ex", "getMessage"}) }
		)));
				
		rollTry.setBody(rollBlock);
		CatchClause cc = ast.newCatchClause();
		
		
		SingleVariableDeclaration se = ast.newSingleVariableDeclaration();
		se.setType(ast.newSimpleType(ast.newSimpleName("Exception")));
		se.setName(ast.newSimpleName("exc"));
		cc.setException(se);
		Block seBody = ast.newBlock();
		
		seBody.statements().add(ast.newExpressionStatement(
				CodeGenUtil.getMethodInvocation(
						new String[] {"NmsLogMgr", "TOPOERR", "fail"},
						new Expression[] {CodeGenUtil.getStringLiteral("Exception in rolling back the transaction "),
								ast.newSimpleName("exc")})));
		cc.setBody(seBody);
		rollTry.catchClauses().add(cc);
		Block rollBody = ast.newBlock();
		rollBody.statements().add(rollTry);
		methodRollback.setBody(rollBody);
		
		
		// The helpers are appended last, after the add methods built by addHierarchyMethods.
		classType.bodyDeclarations().add(methodBegin);
		classType.bodyDeclarations().add(methodCommit);
		classType.bodyDeclarations().add(methodRollback);			
	}
	
	/**
	 * Each setter only stores its value, so all must be called before generateSource to take
	 * effect.
	 */
	public void setPackageName(String name) {
		packageName = name;
	}
	
	public void setClassName(String name) {
		className = name;
	}
	
	public void setDeviceName(String name) {
		devName = name;
	}
	
	public void setDeviceMOName(String name) {
		devMoName = name;
	}

	
	/**
	 * The table is kept by reference, and it is only read during generation.
	 */
	public void setCompHierarchy(Hashtable hierarchyHash) {
		compHash = hierarchyHash;
	}
	/**
	 * Defaults to an empty map. Without setQualifiedNameVsDevice there are no extra imports and
	 * every parentObj parameter gets the devMoName type.
	 */
	private Properties QualifiedNameVsDevice = new Properties();
	
	public void setQualifiedNameVsDevice(Properties prop) {
		QualifiedNameVsDevice = prop;
	}
	/**
	 * Read by addImports for the extra imports and by addHierarchyMethods to find parent parameter
	 * types.
	 */
	public Properties getQualifiedNameVsDevice() {
		return QualifiedNameVsDevice;
	}
}
