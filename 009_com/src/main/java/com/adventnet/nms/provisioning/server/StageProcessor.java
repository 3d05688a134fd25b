/*
 * Drives a provisioning Template through its stages, one child element at a time. It returns
 * either the template itself, when processing pauses for form input or filtering, or a serialized
 * result. processStage is the entry point. A template without a stageId starts at the first stage
 * in an input-only pass. A template that carries a stageId resumes just after the last form named
 * in formId, once edits to the periodic count and until attributes are applied and the provision
 * controller is consulted. evaluateStages then runs inputs, config tasks, inventory updates,
 * scripts and jumps, records a stage result and moves to the following stage, saving the final
 * result as an XML file. State shared across calls lives on the Operation found by operationId in
 * the module's operations map: stage results, count, end time and status.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.InventoryInput;
import com.adventnet.management.config.xml.NEInput;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.xml.InventoryUpdate;
import com.adventnet.nms.provisioning.xml.PlaceHolder;
import com.adventnet.nms.provisioning.xml.Script;
import com.adventnet.nms.provisioning.xml.Stage;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StageProcessor {

    /**
     * Owning module; its operations map is looked up by operationId on each call to find the
     * Operation that holds counts, stage results and status.
     */
    private ProvisioningModule module;
    private TemplateInitializer initializer;
    private PreProvisioner preProvisioner;
    private PostProvisioner postProvisioner;
    /**
     * Snapshot of the static ProvisioningModule.debug flag taken at construction; it gates the
     * extra SAP logging and stack traces.
     */
    private boolean debug = false;
    private InventoryUpdater updater;

    /**
     * The collaborators are copied from the module once here, so assigning new objects to the
     * module's fields later does not change an existing StageProcessor.
     */
    StageProcessor(ProvisioningModule module) {
        this.module = module;
	this.initializer = module.templateInitializer;
        this.preProvisioner = module.preProvisioner;
        this.postProvisioner = module.postProvisioner;
        this.updater = module.updater;
        this.debug =  ProvisioningModule.debug;
    }

    /**
     * Returns XML text: the template when processing pauses, a WAITING or CANCELLED TemplateResult
     * when the controller stops it, or the accumulated result otherwise. A
     * TemplateInitializationException from the evaluation is rethrown as OperationFailedException
     * with the same message.
     */
    String processStage(Template template) throws InvalidTemplateException, OperationFailedException {

        if(debug) {
            SAP.out(MessageFormat.format(NmsUtil.GetString("Entered Stage Processor.The stageId present in the Template is {0}"),
                         template.getAttribute("stageId")));
        }
        String templateName = template.getName();
        String operationId = template.getAttribute("operationId");
        Vector stages = template.getStages();
        NodeList childnodes = null;
        Stage stageToBeProcessed = null;
        int length = 0;
        int i = 0;
        boolean initialStage = false;
        String stageId = null;
        // A present stageId means the template has been returned by an earlier call and is being
        // resumed; without it this is the first call for the template.
        if(template.hasAttribute("stageId")) {
            if(debug) {
                SAP.out(MessageFormat.format(NmsUtil.GetString("Provisioning operation is started for the template {0}"),templateName));
            }
            stageId = (template.getAttribute("stageId")).trim();
            // operationId must be a decimal long here; otherwise parseLong throws
            // NumberFormatException, which this method does not catch.
            long opId = Long.parseLong(operationId);
            // Records the stage being resumed for this template, owner and operation id through
            // ProvServerUtil.
            ProvServerUtil.modifyStage(templateName, template.getAttribute("owner"), opId, stageId);
            stageToBeProcessed = template.getStage(stageId);
            if(stageToBeProcessed==null) {
                throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No stage found with the stageId {0} specified in the Template"),stageId));
            }
            String formId = template.getAttribute("formId");
            childnodes = stageToBeProcessed.getElement().getChildNodes();
            length = childnodes.getLength();
            // The resume index is one past what getIndexOfLastForm returns: past the last
            // submitted Form, or at the first action element when formId is blank. A return of 4
            // resumes at child 5; the -2 sentinel becomes -1 and is handled just below.
            i = getIndexOfLastForm(stageToBeProcessed,stageId,formId,childnodes,length)+1;
            Operation operation = (Operation)module.operations.get(operationId);
            // -1 only arises from the -2 sentinel, meaning the stage has neither forms nor action
            // elements. Setting i to length skips the walk, so the stage goes straight to its
            // end-of-stage handling.
            if(i==-1) {
                i = length;
            }
            // Only templates with a non-blank period attribute track count and until. On the first
            // resume the current count becomes the baseline; on later ones a changed count is
            // applied to operation.count. Until is then checked, which may throw
            // InvalidTemplateException for an unparseable or past end time.
            if (template.getElement().hasAttribute("period") && template.getElement().getAttribute("period").trim().length() != 0) {
                if(operation.originalCount == null) {
                    operation.originalCount = template.getAttribute("count");
                } else {
                    checkForCountChange(operation,template,operationId);
                }
                checkForUntilChange(operation,template);
            }
            //check canProceed status here only if it is not the first time this template is processed.
            if(ProvUtil.getProvisionController() != null) {
                // periodInMillis is copied from the operation onto the template before canProceed,
                // so the controller finds it on the template it is given.
                template.setAttribute("periodInMillis",operation.periodInMillis+"");
                int canProceed = ProvUtil.getProvisionController().canProceed(template);
                // A minimal result is built and serialized even when the answer lets processing
                // continue; in that case the text is discarded. It holds the name, operation
                // identifier, scheduled time and one empty StageResult.
                TemplateResult tr = new TemplateResult();
                tr.setAttribute("name",template.getName());
                tr.setAttribute("operationIdentifier",template.getOperationId());
                tr.setAttribute("scheduledTime",template.getScheduledTime());
                StageResult sr = new StageResult();
                tr.addSubTag(sr);
                // 2 means waiting and 0 means cancel; the status is set before the result is
                // written out.
                if(canProceed == 2) {
                   tr.setAttribute("status","WAITING");
                } else if(canProceed == 0) {
                    doCancelAction(template,tr);
                }
                // Serializes the whole owner document of the result as indented UTF-8 text. If the
                // transform fails, the stack trace is printed and whatever the writer holds is
                // still what gets returned.
                Document document = tr.getElement().getOwnerDocument();
                StringWriter writer = new StringWriter();
                try {
                    TransformerFactory fac = TransformerFactory.newInstance();
                    Transformer trans = fac.newTransformer();
                    trans.setOutputProperty(OutputKeys.INDENT,"yes");
                    trans.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
                    DOMSource domSource = new DOMSource(document);
                    StreamResult streamResult = new StreamResult(writer);
                    trans.transform(domSource,streamResult);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // In both cases the stage is not run. Any other value continues.
                if(canProceed == 2 || canProceed == 0) {
                    return writer.toString();
                }
            }

        } else {
            // First call: start at the first stage in document order and write its label back as
            // stageId, so the next call resumes there. This is marked as the initial pass, which
            // only gathers inventory and network input.
            stageToBeProcessed = (Stage)stages.elementAt(0);
            stageId = stageToBeProcessed.getLabel();
            template.setAttribute("stageId",stageId);
            childnodes = stageToBeProcessed.getElement().getChildNodes();
            length = childnodes.getLength();
	    i = 0;
            initialStage = true;
        }
        try {
            return evaluateStages(stageToBeProcessed,template,childnodes,length,i,stages,initialStage);
        } catch (TemplateInitializationException exc) {
            throw new OperationFailedException(exc.getMessage());
        }
    }

    /**
     * Walks the children of stage from index i. Outside the initial pass it continues through the
     * following stages until the last one ends, a Form needs input, or the controller refuses the
     * next stage. The locals stage, childnodes, length, i and stageId are reassigned together on
     * every jump and stage change, so they describe the stage being walked.
     */
    private String evaluateStages(Stage stage,Template template,NodeList childnodes,int length,int i,Vector stages,boolean initialStage) throws OperationFailedException,InvalidTemplateException,TemplateInitializationException {

        String operationId = template.getAttribute("operationId");
        Operation operation = (Operation)module.operations.get(operationId);
        String templateName = template.getName();
        String stageId = stage.getLabel();
        // oldId keeps the label of the stage just finished for the controller's
        // canProceedNextStage call.
        String oldId = stageId;
        if(debug) {
            SAP.out(MessageFormat.format(NmsUtil.GetString("Started Processing Stage {0}"),stageId));
        }
        TemplateResult result = null;
        try {
            // Each pass of this loop finishes one stage; it ends by break when getNextStage finds
            // no following stage, or by one of the returns.
            while(true) {
                // These flags are per stage: preProvision runs at most once per stage, and
                // configTaskExecuted decides how inventory updates and the stage result are
                // handled. Both are reset on a jump.
                boolean preProvFiltExecuted = false;
                boolean configTaskExecuted = false;
                while(i<length) {
                    Node childnode = childnodes.item(i);
                    // Non-element children such as whitespace text fall through to the i++ at the
                    // bottom and are skipped.
                    if(childnode.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = childnode.getNodeName();
                        if(debug) {
                            SAP.out(MessageFormat.format(NmsUtil.GetString("Processing the Node {0} of the stage {1}"), nodeName, stageId));
                        }
                        // Consecutive InventoryInput siblings are gathered into one vector and
                        // passed to the initializer in a single call.
                        if(nodeName.equals("InventoryInput")) {
                            InventoryInput invIn = new InventoryInput((Element)childnode);
                            Vector invVect = new Vector(1);
                            invVect.addElement(invIn);
                            // This look-ahead is shared by every grouped element. It peeks at i+1,
                            // advances i past non-element nodes and matching elements, and stops
                            // at the first other element without consuming it, so the i++ at the
                            // bottom lands on that element. For children InventoryInput, text,
                            // InventoryInput, Form at 0..3, the group holds two inputs, i ends at
                            // 2, and the next iteration reads the Form.
                            while(true) {
                                if(i+1 != length) {
                                     childnode = childnodes.item(i+1);
                                     if(childnode.getNodeType() == Node.ELEMENT_NODE) {
                                          if(childnode.getNodeName().equals("InventoryInput")) {
                                                invIn = new InventoryInput((Element)childnode);
                                                invVect.add(invIn);
                                          } else {
						break;
                                          }
                                    }
                                    i++;
                                } else {
                                    break;
                                }
                            }
                            initializer.getInventoryData(invVect,template);
                            if(debug) {
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After collecting inventory input: {0}"),template.toString()));
                            }
                        } else if(nodeName.equals("NEInput")) {
                            NEInput neInput = new NEInput((Element)childnode);
                            Vector neVect = new Vector(1);
                            neVect.addElement(neInput);
                            while(true) {
                                if(i+1 != length) {
                                     childnode = childnodes.item(i+1);
                                     if(childnode.getNodeType() == Node.ELEMENT_NODE) {
                                          if(childnode.getNodeName().equals("NEInput")) {
                                                neInput = new NEInput((Element)childnode);
                                                neVect.add(neInput);
                                          } else {
                                                break;
                                          }
                                    }
                                    i++;
                                } else {
                                    break;
                                }
                            }
                            initializer.getNEData(neVect,template);
                            if(debug) {
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After collecting input from Network: {0}"),template.toString()));
                            }
                        } else if(nodeName.equals("Form")) {
                            if(initialStage) {
                                template = initializer.filterTemplate(template);
                            }
                            StringBuffer formId = new StringBuffer(((Element)childnode).getAttribute("id"));
                            while(true) {
                                if(i+1!=length) {
                                     childnode = childnodes.item(i+1);
                                     if(childnode.getNodeType() == Node.ELEMENT_NODE) {
                                        if(childnode.getNodeName().equals("Form")) {
                                           formId.append(",");
                                           formId.append(((Element)childnode).getAttribute("id"));
                                        } else {
                                           break;
                                        }
                                     }
                                     i++;
                                } else {
                                    break;
                                }
                            }
                            template.setAttribute("formId",formId.toString());
                            return template.toString();
                        } else if(nodeName.equals("ConfigTask")) {
                            // In the initial pass, reaching an action element (ConfigTask,
                            // InventoryUpdate, Script or GoTo) ends the pass: the template is
                            // filtered and returned without that element being run.
                            if(initialStage) {
                                template = initializer.filterTemplate(template);
                                return template.toString();
                            } else {
                                configTaskExecuted = true;
                                // Whichever of ConfigTask or InventoryUpdate comes first in a
                                // stage triggers preProvision, and the template it returns
                                // replaces the current one.
                                if(!preProvFiltExecuted) {
                                    template = preProvisioner.preProvision(template);
                                    preProvFiltExecuted = true;
                                }
                                Vector configTasks = new Vector();
                                ConfigTask task = new ConfigTask((Element)childnode);
                                configTasks.add(task);
                                while(true) {
                                    if(i+1!=length) {
                                         childnode = childnodes.item(i+1);
                                         if(childnode.getNodeType() == Node.ELEMENT_NODE){
                                            if(childnode.getNodeName().equals("ConfigTask")) {

                                               task = new ConfigTask((Element)childnode);
                                               configTasks.add(task);
                                            } else {
                                                break;
                                            }
                                         }
                                         i++;
                                    } else {
                                        break;
                                    }
                                }
                                // The operation runs the grouped tasks under the current stage
                                // label; the stage status it produces is read later by
                                // InventoryUpdate.
                                operation.executeConfigTasks(stageId,configTasks);
                                if(debug) {
                                    SAP.out(MessageFormat.format(NmsUtil.GetString("After applying configuration on the network: {0}"), template.toString()));
                                }
                            }
                        } else if(nodeName.equals("InventoryUpdate")) {
                            // Before any config task has run in this stage there is no outcome
                            // yet, so an update with a child that asks for onFailure is rejected
                            // as an invalid template.
                            if(!configTaskExecuted) {
                               checkForWhen((Element)childnode);
                            }
                            if(initialStage) {
                                template = initializer.filterTemplate(template);
                                return template.toString();
                            } else {
                                if(!preProvFiltExecuted) {
                                    template = preProvisioner.preProvision(template);
                                    preProvFiltExecuted = true;
                                }
                                Vector updateVector = new Vector();
                                InventoryUpdate update = new InventoryUpdate((Element)childnode);
                                updateVector.add(update);
                                while(true) {
                                    if(i+1!=length) {
                                         childnode = childnodes.item(i+1);
                                         if(childnode.getNodeType() == Node.ELEMENT_NODE) {
                                            if(childnode.getNodeName().equals("InventoryUpdate")) {
                                                update = new InventoryUpdate((Element)childnode);
                                                updateVector.add(update);
                                            } else {
                                                break;
                                            }
                                         }
                                         i++;
                                    } else {
                                        break;
                                    }
                                }
                                // After config tasks, updates run with "success" or "failed" to
                                // match the stage status, and any other status skips them. Without
                                // config tasks they run as "success".
                                if(configTaskExecuted) {
                                   String status = operation.getStageStatus(stageId);
                                   if(status.equals("SUCCEEDED")) {
                                       updater.doInventoryUpdates(operation,updateVector,"success");
                                   } else if(status.equals("FAILED")) {
                                       updater.doInventoryUpdates(operation,updateVector,"failed");
                                   }
                                } else {
                                   updater.doInventoryUpdates(operation,updateVector,"success");
                                }
                                if(debug) {
                                    SAP.out(MessageFormat.format(NmsUtil.GetString("After updating Inventory: {0}"),template.toString()));
                                }
                            }
                        } else if(nodeName.equals("Script")) {
                            if(initialStage) {
                                template = initializer.filterTemplate(template);
                                return template.toString();
                            } else {
                                // A new ScriptHandler runs the script against the template. A null
                                // or non-Element return lets the stage continue with the next
                                // child.
                                ScriptHandler scripthandler = new ScriptHandler(module);
                                Object obj = (Object)scripthandler.processScript(new Script((Element)childnode),template);
                                if((obj!=null) && (obj instanceof Element)) {
                                   Element element = (Element)obj;
                                   String tagName = element.getNodeName();
                                   // GoTo is the only Element a script may return; its label
                                   // selects the target stage exactly as a GoTo child does below.
                                   if(!tagName.equals("GoTo")) {
                                      if(debug) {
                                        SAP.err(MessageFormat.format(NmsUtil.GetString("Problem while executing the script:Unexcepted tag {0}"),tagName));
                                      }
                                      throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("Problem while executing the script:Unexcepted tag {0}"),tagName));
                                   }
                                   String label = element.getAttribute("label");
                                   Stage stageToBeProcessed = template.getStage(label);
                                   if(stageToBeProcessed == null) {
                                      throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("No stage found with the label {0}"),label));
                                   }
                                   // Before leaving through a jump, the current stage is marked
                                   // executed. A stage with no config tasks and no result yet gets
                                   // an empty SUCCEEDED result; otherwise its stored result is
                                   // flagged with _executed.
                                   if(!configTaskExecuted && operation.stageResults.get(stageId) == null) {
                                       result = createEmptySR(operation,result,stageId,true);
                                   } else {
                                       StageResult stageresult = (StageResult)operation.stageResults.get(stageId);
                                       stageresult.setAttribute("_executed","true");
                                   }
                                   // Every loop variable is switched to the target stage, so the
                                   // inner while continues there without going through
                                   // end-of-stage handling. Any label may be targeted, including
                                   // the current or an earlier stage, which is then walked again.
                                   stage = stageToBeProcessed;
                                   childnodes = stage.getElement().getChildNodes();
                                   length = childnodes.getLength();
                                   // incremented to 0 at the end of this iteration, so the new stage starts at its first node
                                   i = -1;
                                   stageId = label;
                                   template.setAttribute("stageId",stageId);
                                   long opId = Long.parseLong(template.getAttribute("operationId"));
                                   // Persists the new current stage and resets the per-stage
                                   // flags, so preProvision and config-task tracking start fresh
                                   // in the target stage.
                                   ProvServerUtil.modifyStage(templateName, template.getAttribute("owner"), opId, stageId);
                                   configTaskExecuted = false;
                                   preProvFiltExecuted = false;
                                } else {
                                   if(debug) {
                                     SAP.out(MessageFormat.format(NmsUtil.GetString("After executing the script: {0}"),template.toString()));
                                   }
                                }
                            }
                        } else if(nodeName.equals("GoTo")) {
                            if(initialStage) {
                                template = initializer.filterTemplate(template);
                                return template.toString();
                            } else {
                                String label = ((Element)childnode).getAttribute("label");
                                Stage stageToBeProcessed = template.getStage(label);
                                if(stageToBeProcessed == null) {
                                   throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("No stage found with the label {0}"), label));
                                }
                                if(!configTaskExecuted && operation.stageResults.get(stageId) == null) {
                                       result = createEmptySR(operation,result,stageId,true);
                                } else {
                                       StageResult stageresult = (StageResult)operation.stageResults.get(stageId);
                                       stageresult.setAttribute("_executed","true");
                                }
                                stage = stageToBeProcessed;
                                childnodes = stage.getElement().getChildNodes();
                                length = childnodes.getLength();
                                // incremented to 0 at the end of this iteration, so the new stage starts at its first node
                                i = -1;
                                stageId = label;
                                template.setAttribute("stageId",stageId);
                                long opId = Long.parseLong(template.getAttribute("operationId"));
                                ProvServerUtil.modifyStage(templateName, template.getAttribute("owner"), opId, stageId);
                                configTaskExecuted = false;
                                preProvFiltExecuted = false;
                            }
                        }
                    }
                    i++;
                }
                // The stage's children are exhausted here. An initial pass that met no Form or
                // action element returns the filtered template at this point.
                if(initialStage) {
                    template = initializer.filterTemplate(template);
                    return template.toString();
                } else {
                    // preProvision also runs for a stage that had no action elements, so every
                    // stage finished here is pre-provisioned once.
                    if(!preProvFiltExecuted) {
                        template = preProvisioner.preProvision(template);
                        preProvFiltExecuted=true;
                    }
                    // A stage without config tasks and without a recorded result receives an empty
                    // SUCCEEDED StageResult; otherwise the operation's current result is used.
                    if(!configTaskExecuted && operation.stageResults.get(stageId) == null) {
                       result = createEmptySR(operation,result,stageId,false);
                    } else {
                           result = operation.getResult();
                    }
                    // The post-provisioner may return a different result object; whatever it
                    // returns is stored on the operation against this stage.
                    result = postProvisioner.postProvision(result, template);
                    operation.setResult(result,stageId);
                    // Stages are fetched again from the current template, which preProvision may
                    // have replaced.
                    stages = template.getStages();
                    oldId = stageId;
                    // Stages run in vector order after the one just finished. For stages A, B, C,
                    // finishing B yields C, and finishing C yields null.
                    stage = getNextStage(stageId,template,stages);
                    if(stage == null) {
                        stageId = null;
                    } else {
                        stageId = stage.getLabel();
                        template.setAttribute("stageId",stageId);
                        long opId = Long.parseLong(template.getAttribute("operationId"));
                        ProvServerUtil.modifyStage(templateName, template.getAttribute("owner"), opId, stageId);
                        childnodes = stage.getElement().getChildNodes();
                        length = childnodes.getLength();
                        i = 0;
                    }
                    // The controller is asked after every finished stage, including the last, with
                    // the old label and the new one; the new label is null when no stage follows.
                    // A refusal re-validates count and until, ignoring failures, then cancels and
                    // returns the result.
                    if(!initialStage && ProvUtil.getProvisionController() != null) {
                        boolean canProceed = ProvUtil.getProvisionController().canProceedNextStage(template,result,oldId,stageId);
                        if(!canProceed) {
                             //validate the count and until present in the rescheduled template.
                            try {
                              validateCountUntil(template,templateName,operation,operationId);
                            } catch (OperationFailedException ofe){
                                //ignore the exception for cancelled operation.
                            }
                            doCancelAction(template,result);
                            return result.toString();
                        }
                    }
                    if (stage == null) {
                        break;
                    }
                }
            }

            // All stages are done. Periodic templates have count and until rechecked, and
            // non-periodic ones are marked FINISHED and cleaned up. The result is then written to
            // provisioningresults/<operationId>.xml under PureUtils.rootDir.
            validateCountUntil(template,templateName,operation,operationId);
            result = operation.getResult();
            try {
                // Creates the results directory on first use; mkdir creates only the last path
                // element, so rootDir itself must already exist.
                String dirName = PureUtils.rootDir+"/provisioningresults";
                if(!(new File(dirName)).isDirectory()) {
                    (new File(dirName)).mkdir();
                }
                String fileName = PureUtils.rootDir+"/provisioningresults/"+operationId+".xml";
                SAP.saveTemplate(fileName, result.toString());
            } catch(IOException exc) {
                if(debug) {
                    exc.printStackTrace();
                }
                String message = MessageFormat.format(NmsUtil.GetString("Unable to save the template into the scheduledtemplates directory: {0}"), exc.getMessage());
                throw new OperationFailedException(message);
            }
            return result.toString();
        } catch(OperationFailedException ofe) {
            if(ProvUtil.getProvisionController() != null) {
                ProvUtil.getProvisionController().canProceedNextStage(template,result,stageId,stageId);
            }
            throw ofe;
        } catch(InvalidTemplateException ite) {
            if(ProvUtil.getProvisionController() != null) {
                ProvUtil.getProvisionController().canProceedNextStage(template,result,stageId,stageId);
            }
            throw ite;
        } catch(TemplateInitializationException tie) {
            if(ProvUtil.getProvisionController() != null) {
               ProvUtil.getProvisionController().canProceedNextStage(template,result,stageId,stageId);
            }
            throw tie;
        }
    }

    /**
     * For periodic templates, reapplies count and until edits. An invalid value is logged and
     * replaced by count -1 and an until of the current time, on both the template and the
     * operation. For non-periodic templates the operation is finished: status FINISHED in memory
     * and through ProvServerUtil, stage cleared, and both provisioners release resources for this
     * operation id.
     */
    private void validateCountUntil(Template template,String templateName,Operation operation,String operationId) throws OperationFailedException {
        if (template.getElement().hasAttribute("period") && template.getElement().getAttribute("period").trim().length() != 0) {
               try{
                   checkForCountChange(operation,template,operationId);
                   checkForUntilChange(operation,template);
                } catch(InvalidTemplateException ite){
                    ProvLogger.PROVERR.logException(ite, 3);
                    operation.originalCount = "-1";
                    operation.count = -1;
                    long endTime = System.currentTimeMillis();
                    String endTimeString = SAP.getStringFromLong(endTime);
                    template.setAttribute("until", endTimeString);
                    template.setAttribute("count","-1");
                    operation.originalEndTime = endTimeString;
                    operation.endTime = endTime;
                }
        } else {
            operation.setStatus("FINISHED");
            ProvServerUtil.modifyStatus(templateName, template.getAttribute("owner"), Long.parseLong(template.getAttribute("operationId")), "FINISHED");
            ProvServerUtil.modifyStage(templateName, template.getAttribute("owner"), Long.parseLong(template.getAttribute("operationId")), "");
            preProvisioner.cleanupResources(operationId);
            postProvisioner.cleanupResources(operationId);
        }
    }

    /**
     * Linear search by label with a 1-based i, so that elementAt(i) is the following stage. With
     * three stages and prevLabel matching the third, i equals size and null is returned; the first
     * matching label wins. A label absent from the vector raises InvalidTemplateException.
     */
    private Stage getNextStage(String prevLabel,Template template,Vector stages) throws InvalidTemplateException {

        if(debug) {
            SAP.out(MessageFormat.format(NmsUtil.GetString("StageProcessor: Getting the stage next to the stage with label {0}"),prevLabel));
        }
        int size = stages.size();
        for(int i = 1;i <= size;i++) {
            Stage stage = (Stage)stages.elementAt(i-1);
            String label = stage.getLabel();
            if(prevLabel.equals(label)) {
                if(i==size) {
                    return null;
                } else{
                    return (Stage)stages.elementAt(i);
                }
            }
        }
        throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No Stage present in the Template with label {0}"), prevLabel));
    }

    /**
     * Returns an index that the caller adds one to. With a blank formId it returns one before the
     * first ConfigTask, InventoryUpdate, Script or GoTo child, or -2 when there is none. Otherwise
     * it returns the index of the Form whose trimmed id matches, and throws if the stage has no
     * such Form.
     */
    private int getIndexOfLastForm(Stage stageToBeProcessed,String stageId,String formId,NodeList list,int length) throws InvalidTemplateException {
        if(formId.trim().length() == 0) {
            for (int i = 0;i < length;i++) {
                Node node = list.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    if(nodeName.equals("ConfigTask")) {
                       return i-1;
                    } else if(nodeName.equals("InventoryUpdate")) {
                       return i-1;
                    } else if(nodeName.equals("Script")) {
                        return i-1;
                    } else if(nodeName.equals("GoTo")) {
                        return i-1;
                    }
                }
            }
            //No Form has been processed before and no ConfigTask, InventoryUpdate, script or goto TAG for further forms.
            return -2;
        } else {
            // Only the entry after the last comma matters, because the grouped Forms were
            // consecutive; for formId "a, b" the search is for "b". Without a comma lastIndexOf
            // gives -1 and the whole string is used.
            String lastFormId = formId.substring(formId.lastIndexOf(",")+1);
            lastFormId = lastFormId.trim();
            for (int i = 0;i < length;i++) {
                Node node = list.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
                    if(node.getNodeName().equals("Form")) {
                        if((((Element)node).getAttribute("id")).trim().equals(lastFormId)) {
                            return i;
                        }
                    }
                }
            }
            throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No form is identified with the id {0} inside the stage {1}"),lastFormId,stageId));
        }
    }


    /**
     * Rejects a stage whose label is null, blank or repeated, using HashSet.add returning false on
     * a duplicate; duplicates are compared on the untrimmed label. The boolean only reports
     * whether a GoTo element exists anywhere under the template element.
     */
    boolean validateTemplate(Template template,Vector stages) throws InvalidTemplateException {
        long time = System.currentTimeMillis();
        if(debug) {
            SAP.out(MessageFormat.format(NmsUtil.GetString("Inside Stage Processor.Started validating the template {0}"),template.getName()));
        }
        int size = stages.size();
        HashSet labelSet = new HashSet(size);
        for(int i = 0;i < size;i++) {
            Stage stage = (Stage)stages.elementAt(i);
            String label = stage.getLabel();
            if(label==null || (label.trim()).equals("")) {
                throw new InvalidTemplateException(NmsUtil.GetString("Attribute value for label is empty"));
            } else {
                if(!labelSet.add(label)) {
                    throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("The Stage label {0} is already present in the Template"), label));
                }
            }
        }
        NodeList nodes = template.getElement().getElementsByTagName("GoTo");
        int length = nodes.getLength();
        if(length == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Walks the template element and then every element below it in document order. Each element
     * whose attribute values contain '$' gets a PlaceHolder child holding copies of those
     * attributes. A Script instead gets a PlaceHolder child containing a deep copy of the whole
     * Script, and its descendants are skipped. Any exception is printed and rethrown as
     * InvalidTemplateException.
     */
    void backupPlaceholders(Template template) throws InvalidTemplateException {
        Element element = template.getElement();
        // The list from getElementsByTagName is live, so appended nodes show up in it; i and
        // length are adjusted after every insertion to keep the walk aligned.
        NodeList list = element.getElementsByTagName("*");
        int length = list.getLength();
        // -1 stands for the template element itself, which is not in list; each step moves element
        // to list.item(i + 1) or further.
        int i = -1;
        try {
            do {
                if(element.getTagName().equals("Script")) {
                    int initialCount = element.getElementsByTagName("*").getLength();//There is always atleast one
                    PlaceHolder holder = new PlaceHolder();
                    holder.getElement().appendChild(holder.getElement().getOwnerDocument().importNode(element, true));
                    element.appendChild(element.getOwnerDocument().importNode(holder.getElement(), true));
                    int finalCount = element.getElementsByTagName("*").getLength();
                    // Jumps past the Script's descendants, which now include the new PlaceHolder
                    // and its copy. With two original descendants, the copy adds a PlaceHolder, a
                    // Script and two more, so finalCount is 6, length grows by 4, and i advances
                    // by 7.
                    i += (finalCount+1);
                    length += (finalCount - initialCount);
                    // continue in a do-while goes to the i < length test, so a null element after
                    // the jump only happens when the walk is ending.
                    element = (Element)list.item(i);
                    //don't process script again as the child there is checked with this function which backs up placeholders first.
                    continue;
                } else if(element.getTagName().equals("PlaceHolder") ) {
                    // PlaceHolder elements are stepped over without copying their attributes, so
                    // placeholders added by this walk never receive placeholders of their own;
                    // their children, if any, are still visited.
                    i++;
                    element = (Element) list.item(i);
                    continue;
                }
                PlaceHolder holder = null;
                NamedNodeMap map = element.getAttributes();
                int size = map.getLength();
                for(int j = 0;j < size;j++) {
                    Node node = map.item(j);
                    String nodeValue = node.getNodeValue();
                    // Every attribute whose value contains '$' is copied by name and value into a
                    // single PlaceHolder for this element.
                    if((nodeValue.indexOf("$"))!=-1) {
                        if(holder==null) {
                            holder = new PlaceHolder();
                        }
                        holder.setAttribute(node.getNodeName(), node.getNodeValue());
                    }
                }
                if(holder!=null) {
                    Document doc = element.getOwnerDocument();
                    // A shallow import still copies attributes. The new child follows the
                    // element's existing descendants in the live list, so length grows by one to
                    // reach it, and it is then skipped by the PlaceHolder branch.
                    Node node = doc.importNode(holder.getElement(), false);
                    element.appendChild(node);
                    length++;
                }
                i++;
                element = (Element)list.item(i);
            } while(i < length);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new InvalidTemplateException(exc.getMessage());
        }
    }

    /**
     * Only direct element children of the InventoryUpdate are checked; the first one with
     * when="onFailure" aborts with InvalidTemplateException.
     */
    private void checkForWhen(Element element) throws InvalidTemplateException {
        NodeList list = element.getChildNodes();
        int length = list.getLength();
        for(int i = 0;i < length;i++) {
            Node node = list.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                String when = ((Element)node).getAttribute("when");
                if(when.equals("onFailure")) {
                    throw new InvalidTemplateException(NmsUtil.GetString("Inventory updation can not be done for failed criteria before executing the config tasks"));
                }
            }
        }
    }

    /**
     * The result argument is replaced by the operation's current result. A SUCCEEDED StageResult
     * for stageId is added to it and registered in stageResults, and that result is returned.
     * isGoTo also sets _executed, as for stages left through a jump.
     */
    private TemplateResult createEmptySR(Operation operation,TemplateResult result,String stageId,boolean isGoTo) {
        result = operation.getResult();
        StageResult stageresult = null;
        try {
              stageresult = new StageResult();

        } catch(Exception exc) {
              exc.printStackTrace(); //shouldnot dome here
        }
        stageresult.setAttribute("label",stageId);
        stageresult.setAttribute("status","SUCCEEDED");
        if(isGoTo) {
            stageresult.setAttribute("_executed","true");
        }
        result.addSubTag(stageresult);
        operation.stageResults.put(stageId,stageresult);
        return result;
    }

    /**
     * Keeps operation.count in step when the count attribute is edited. A new value of -1 sets it
     * to -1. Coming from -1, it becomes the new value minus noOfTimesExecuted. Otherwise it shifts
     * by the edit: original 10, current 6, new 8 gives 6 - (10 - 8) = 4, and new 3 gives -1,
     * clamped to 0. Values below -1 or non-integers are rejected, and the new text becomes the
     * baseline.
     */
    private void checkForCountChange(Operation operation,Template template,String operationId) throws InvalidTemplateException {
        operation.template = template;
        if(template.getElement().hasAttribute("count")) {
                String originalCount = operation.originalCount;
                String changedCount = template.getAttribute("count").trim();
                int count = 0;
                try{
                    count  = Integer.parseInt(changedCount);
                } catch(Exception exc) {
                    throw new InvalidTemplateException("count attribute of Template should only contain -1 or a positive number");
                }
                if(count < -1) {
                  throw new InvalidTemplateException("count attribute of Template should only contain -1 or a positive number");
                }
                if(!changedCount.equals(originalCount)) {
                    if(changedCount.equals(String.valueOf(-1))) {
                        operation.count = -1;
                    } else {
                        if(originalCount.equals(String.valueOf(-1))) {
                            operation.count = Integer.parseInt(changedCount)-operation.noOfTimesExecuted;
                            if(operation.count < 0) {
                                operation.count = 0;
                            }
                        } else {
                            count = operation.count;
                            int intOriginalCount = Integer.parseInt(originalCount);
                            int intChangedCount = Integer.parseInt(changedCount);
                            count = count - (intOriginalCount - intChangedCount);
                            if(count < 0) {
                                operation.count = 0;
                            } else {
                                operation.count = count;
                            }
                        }
                    }
                    operation.originalCount = changedCount;
                 }
        }
    }

    /**
     * An until attribute overrides count: the operation and the template are both set to count -1.
     * When the until text differs from the stored baseline, it is parsed and must lie in the
     * future. It is rewritten in SAP's string form, which becomes the new baseline, so an
     * unchanged value is not parsed again.
     */
    private void checkForUntilChange(Operation operation,Template template) throws InvalidTemplateException {
        operation.template = template;
        if (template.getElement().hasAttribute("until")) {
            operation.originalCount="-1";
            operation.count = -1;
            template.setAttribute("count", "-1");
            String originalEndTime = operation.originalEndTime;
            String changedEndTime = (template.getElement().getAttribute("until").trim());
            if(!changedEndTime.equals(originalEndTime)) {
                int length = changedEndTime.length();
                Date date = new Date(System.currentTimeMillis());
                Date endDate = null;
                if (length > 11) {   // check with format "November 12,2003 11:51:23 AM".
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
                    ParsePosition pp = new ParsePosition(0);
                    endDate = sdf.parse(changedEndTime, pp);
                    if (endDate == null) {
                        //check with format "September 27,2003 06:07 PM".
                        sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm a");
                        pp = new ParsePosition(0);
                        endDate = sdf.parse(changedEndTime, pp);
                    }
                } else {
                    // Eleven characters or fewer is read as a time of day, with today's month, day
                    // and year prefixed. Calendar.MONTH is zero-based, hence the + 1. An input
                    // such as 06:07 PM fails the pattern with seconds and matches the one without.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    String year = Integer.toString(cal.get(cal.YEAR));
                    String month = Integer.toString(cal.get(cal.MONTH) + 1);
                    String day = Integer.toString(cal.get(cal.DATE));
                    SimpleDateFormat sdf = new SimpleDateFormat("MM dd,yyyy hh:mm:ss a");
                    ParsePosition pp = new ParsePosition(0);
                    endDate = sdf.parse(month + " " + day + "," + year + " " + changedEndTime, pp);
                    if (endDate == null) {
                        sdf = new SimpleDateFormat("MM dd,yyyy hh:mm a");
                        pp = new ParsePosition(0);
                        endDate = sdf.parse(month + " " + day + "," + year + " " + changedEndTime, pp);
                    }
                }

                // A plain millisecond count is the last form accepted; a non-numeric value leaves
                // endDate null and leads to the exception below.
                if (endDate == null) {
                    try {
                        long timeInMillis = Long.parseLong(changedEndTime);
                        endDate = new Date(timeInMillis);
                    } catch (NumberFormatException exc) {
                        //ignore
                    }
                }
                if (endDate == null) {
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), changedEndTime));
                    throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), changedEndTime));
                }
                // An end equal to the current instant is also rejected; only a time strictly after
                // now passes.
                if (!date.before(endDate)) {
                    SAP.err(NmsUtil.GetString("Invalid time format to schedule Provisioning"));
                    throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
                }
                long endTime = endDate.getTime();
                String endTimeString = SAP.getStringFromLong(endTime);
                template.setAttribute("until",endTimeString);
                operation.originalEndTime = endTimeString;
                operation.endTime = endTime;
            }
        }
    }

    /**
     * Marks the operation CANCELLED in memory and through ProvServerUtil, clearing its stage; a
     * failure there is only printed. Both provisioners then release resources for the operation.
     */
    private void doCancelAction(Template template,TemplateResult result) {
        String operationId =  template.getAttribute("operationId");
        Operation operation = (Operation)module.operations.get(operationId);
        String templateName = template.getName();
        operation.setStatus("CANCELLED");
        // update scheduledtemplates db. modify status.
        try {
            ProvServerUtil.modifyStatus(templateName, template.getAttribute("owner"), Long.parseLong(template.getAttribute("operationId")), "CANCELLED") ;
            ProvServerUtil.modifyStage(templateName, template.getAttribute("owner"), Long.parseLong(template.getAttribute("operationId")), ""); 
        }catch (Exception e ) {
            System.err.println("Exception while updating the status of the Cancelled template execution in DB." + e);
            if(debug) {
              e.printStackTrace();
            }
        }
        preProvisioner.cleanupResources(operationId);
        postProvisioner.cleanupResources(operationId);

        // The status becomes CANCELLED unless it already reads FAILED or ABORTED, so an earlier
        // failure stays visible. The result is saved to the same provisioningresults file as a
        // completed run, and an IOException there is swallowed.
        String status = result.getAttribute("status");
        if(!(status.equals("FAILED")) && !(status.equals("ABORTED")))
            result.setAttribute("status", "CANCELLED");
        // save result.
        try {
            String dirName = PureUtils.rootDir+"/provisioningresults";
            if(!(new File(dirName)).isDirectory()) {
                (new File(dirName)).mkdir();
            }
            String fileName = PureUtils.rootDir+"/provisioningresults/"+operationId+".xml";
            SAP.saveTemplate(fileName, result.toString());
        } catch(IOException exc) {
            if(debug) {
                exc.printStackTrace();
            }
       }
    }
}
