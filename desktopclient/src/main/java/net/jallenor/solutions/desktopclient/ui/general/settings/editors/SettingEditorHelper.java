/*
 * Builds labelled setting editors into a panel and binds each one to a dot-separated property path
 * on a settings object. Each create method adds a right-aligned title, wires the editor's consumer
 * to setValueForPath, and records the editor by path. setSettings stores the settings object and
 * pushes each path's current value into its editor through getter reflection. User edits then flow
 * back into that stored object through the matching setter, so setSettings has to run before edits
 * arrive.
 */
package net.jallenor.solutions.desktopclient.ui.general.settings.editors;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.IllegalSettingPath;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.service.ComponentHelper;
import net.jallenor.solutions.desktopclient.service.SimpleAction;
import net.jallenor.solutions.desktopclient.ui.KeyboardHelper;

import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

@Slf4j
public class SettingEditorHelper<T extends BasicAppSettings> {

  /**
   * Keyed by model path, so a second editor for the same path replaces the first here: only the
   * newer one is refreshed by setSettings, though both still write.
   */
  private final Map<String, SettingEditor> editors = new HashMap<>();
  private T settings;

  public SettingEditor configureAsFirst(SettingEditor component, Supplier<Runnable> executeOnLeaveTopProvider) {
    configureAsFirst(component.getComponent(), executeOnLeaveTopProvider);
    return component;
  }

  /**
   * Binds the "cmd up" keystroke on the component to an action built from the supplier; the
   * SettingEditor overload binds on its outer component and returns the editor for chaining.
   */
  public void configureAsFirst(JComponent component, Supplier<Runnable> executeOnLeaveTopProvider) {
    KeyboardHelper.registerActionOnComponent(component, KeyboardHelper.getKeyStrokeForMapping("cmd up"),
        new SimpleAction(executeOnLeaveTopProvider));
  }

  public SettingEditor configureAsLast(SettingEditor component) {
    // Removes the "cmd down" keystroke binding from the inner editor component's focused input
    // map.
    component.getEditorComponent().getInputMap().remove(KeyboardHelper.getKeyStrokeForMapping("cmd down"));
    return component;
  }

  public SettingEditor createCheckBox(JPanel parent, String title, String message, String modelPath) {
    parent.add(createTitle(title));
    CheckBoxSettingEditor checkBox = new CheckBoxSettingEditor(message,
        value -> onComponentValueChanged(modelPath, value));
    configureEditor(parent, checkBox, modelPath);
    return checkBox;
  }

  public SettingEditor createDropDown(JPanel parent, String title, String modelPath,
      List<DropDownValue> dropDownValues) {
    parent.add(createTitle(title));
    DropDownSettingEditor dropDown = new DropDownSettingEditor(dropDownValues,
        value -> onComponentValueChanged(modelPath, value));
    configureEditor(parent, dropDown, modelPath);
    parent.add(dropDown);
    return dropDown;
  }

  public SettingEditor createStringTextField(JPanel parent, String title, String postfix, int columns,
      String modelPath) {
    parent.add(createTitle(title));
    StringTextFieldSettingEditor textField = new StringTextFieldSettingEditor(columns,
        value -> onComponentValueChanged(modelPath, value));
    textField.setPostFix(postfix);
    configureEditor(parent, textField, modelPath);
    return textField;
  }

  public SettingEditor createIntTextField(JPanel parent, String title, String postfix, int columns, String modelPath) {
    parent.add(createTitle(title));
    IntTextFieldSettingEditor textField = new IntTextFieldSettingEditor(columns,
        value -> onComponentValueChanged(modelPath, value));
    textField.setPostFix(postfix);
    configureEditor(parent, textField, modelPath);
    return textField;
  }

  private void configureEditor(JPanel parent, SettingEditor editor, String modelPath) {
    editors.put(modelPath, editor);
    // Bindings go on the inner editor component so they act while it has focus; "cmd up" and "cmd
    // down" move focus to the previous and next component.
    KeyboardHelper.registerActionOnComponent(editor.getEditorComponent(), "cmd up",
        KeyboardFocusManager.getCurrentKeyboardFocusManager()::focusPreviousComponent);
    KeyboardHelper.registerActionOnComponent(editor.getEditorComponent(), "cmd down",
        KeyboardFocusManager.getCurrentKeyboardFocusManager()::focusNextComponent);
    ComponentHelper.registerClose(editor.getEditorComponent());
    // The outer component is what gets added to the parent, which for text fields is the row
    // holding the field and its suffix.
    parent.add(editor.getComponent());
  }

  private void onComponentValueChanged(String modelPath, Object value) {
    setValueForPath(modelPath, value);
  }

  private Component createTitle(String title) {
    // An empty title gives an empty label; "Port" becomes "Port:".
    JLabel titleLabel = new JLabel(!title.isEmpty() ? title + ":" : "");
    titleLabel.setHorizontalAlignment(JLabel.RIGHT);
    return titleLabel;
  }

  /**
   * Editors created after this call get no value until it is called again.
   */
  public void setSettings(T settings) {
    this.settings = settings;
    applyValuesToEditors(settings);
  }

  private void applyValuesToEditors(T settings) {
    for (Map.Entry<String, SettingEditor> entry : editors.entrySet()) {
      applyValue(settings, entry.getKey(), entry.getValue());
    }
  }

  private void applyValue(T settings, String modelPath, SettingEditor editor) {
    List<String> pathComponents = new ArrayList<>(Arrays.asList(modelPath.split("\\.")));
    Object value = getValueForPath(settings, pathComponents);
    editor.setValue(value);
  }

  /**
   * Each call consumes one segment: for "network.port" it calls getNetwork() and then getPort() on
   * the result, falling back to an is-prefixed getter such as isPort(). A null intermediate result
   * or an empty list ends the walk and returns the current object.
   */
  private Object getValueForPath(Object object, List<String> pathComponents) {
    if (!pathComponents.isEmpty() && object != null) {
      String currentPath = pathComponents.removeFirst();
      Method m = ReflectionUtils.findMethod(object.getClass(), "get" + StringUtils.capitalize(currentPath));
      if (m == null) {
        m = ReflectionUtils.findMethod(object.getClass(), "is" + StringUtils.capitalize(currentPath));
      }
      try {
        object = m.invoke(object);
        return getValueForPath(object, pathComponents);
      } catch (IllegalAccessException | InvocationTargetException e) {
        // Access or invocation failures are reported as IllegalSettingPath naming the segment that
        // failed.
        throw new IllegalSettingPath("Missing path " + currentPath + " on " + object);
      }
    } else {
      return object;
    }
  }

  private void setValueForPath(String modelPath, Object value) {
    // All segments but the last are resolved as getters to reach the owner, and the last names the
    // setter. For "network.port" with 8080, getNetwork() is called on settings, then setPort is
    // looked up by the value's runtime class, Integer.
    List<String> pathComponents = new ArrayList<>(Arrays.asList(modelPath.split("\\.")));
    String setter = pathComponents.removeLast();
    Object object = getValueForPath(settings, pathComponents);
    Method m = ReflectionUtils.findMethod(object.getClass(), "set" + StringUtils.capitalize(setter), value.getClass());
    if (m == null) {
      throw new IllegalSettingPath("Missing setter " + setter + " on " + object);
    }
    try {
      m.invoke(object, value);
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new IllegalSettingPath("Missing setter " + setter + " on " + object);
    }
  }
}
