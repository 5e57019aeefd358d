/*
 * Holds one change to a tree of TagTreeNode values as a Jackson-mapped model: the node affected,
 * its parent, the kind of change, a move position and a list of parent positions. Each field has a
 * chaining method that returns this, plus a getter and setter annotated with the field's JSON key.
 * Jackson reads and writes the five keys in the order set by @JsonPropertyOrder. equals, hashCode
 * and toString all cover the same five fields, and the nested ChangeTypeEnum maps each constant to
 * and from its wire string.
 */
package net.jallenor.solutions.dms.cli.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * TreeChange
 */

@JsonPropertyOrder({
  // These constants are also used by each @JsonProperty below, so renaming a JSON key only means
  // editing its constant.
  TreeChange.JSON_PROPERTY_NODE,
  TreeChange.JSON_PROPERTY_PARENT,
  TreeChange.JSON_PROPERTY_CHANGE_TYPE,
  TreeChange.JSON_PROPERTY_PARENT_MOVE_POSITION,
  TreeChange.JSON_PROPERTY_PARENT_POSITIONS
})
public class TreeChange {
  public static final String JSON_PROPERTY_NODE = "node";
  @Nullable
  private TagTreeNode node;

  public static final String JSON_PROPERTY_PARENT = "parent";
  @Nullable
  private TagTreeNode parent;

  public static final String JSON_PROPERTY_CHANGE_TYPE = "changeType";
  @Nullable
  private ChangeTypeEnum changeType;

  public static final String JSON_PROPERTY_PARENT_MOVE_POSITION = "parentMovePosition";
  @Nullable
  private Integer parentMovePosition;

  public static final String JSON_PROPERTY_PARENT_POSITIONS = "parentPositions";
  @Nullable
  private List<String> parentPositions = new ArrayList<>();

  public TreeChange() { 
  }

  // Assigns the same field as setNode but returns this, so calls chain, for example new
  // TreeChange().node(n).changeType(ChangeTypeEnum.MOVED); it has no JSON annotation, so Jackson
  // binds through setNode instead.
  public TreeChange node(@Nullable TagTreeNode node) {
    
    this.node = node;
    return this;
  }

   /**
   * Get node
   * @return node
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_NODE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TagTreeNode getNode() {
    return node;
  }


  @JsonProperty(JSON_PROPERTY_NODE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setNode(@Nullable TagTreeNode node) {
    this.node = node;
  }


  public TreeChange parent(@Nullable TagTreeNode parent) {
    
    this.parent = parent;
    return this;
  }

   /**
   * Get parent
   * @return parent
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_PARENT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TagTreeNode getParent() {
    return parent;
  }


  @JsonProperty(JSON_PROPERTY_PARENT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParent(@Nullable TagTreeNode parent) {
    this.parent = parent;
  }


  public TreeChange changeType(@Nullable ChangeTypeEnum changeType) {
    
    this.changeType = changeType;
    return this;
  }

   /**
   * Get changeType
   * @return changeType
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_CHANGE_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public ChangeTypeEnum getChangeType() {
    return changeType;
  }


  @JsonProperty(JSON_PROPERTY_CHANGE_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setChangeType(@Nullable ChangeTypeEnum changeType) {
    this.changeType = changeType;
  }


  // A boxed Integer, so an absent position stays null instead of turning into 0.
  public TreeChange parentMovePosition(@Nullable Integer parentMovePosition) {
    
    this.parentMovePosition = parentMovePosition;
    return this;
  }

   /**
   * Get parentMovePosition
   * @return parentMovePosition
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_PARENT_MOVE_POSITION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Integer getParentMovePosition() {
    return parentMovePosition;
  }


  @JsonProperty(JSON_PROPERTY_PARENT_MOVE_POSITION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentMovePosition(@Nullable Integer parentMovePosition) {
    this.parentMovePosition = parentMovePosition;
  }


  // Stores the caller's list itself, so later edits to that list show through here; passing null
  // leaves addParentPositionsItem to allocate a fresh list.
  public TreeChange parentPositions(@Nullable List<String> parentPositions) {
    
    this.parentPositions = parentPositions;
    return this;
  }

  public TreeChange addParentPositionsItem(String parentPositionsItem) {
    // Recreates the list when it was set to null through either setter, so appending does not
    // throw NullPointerException.
    if (this.parentPositions == null) {
      this.parentPositions = new ArrayList<>();
    }
    this.parentPositions.add(parentPositionsItem);
    return this;
  }

   /**
   * Get parentPositions
   * @return parentPositions
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_PARENT_POSITIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<String> getParentPositions() {
    // Returns the stored list itself, so changes to it alter this object and its equals and
    // hashCode results.
    return parentPositions;
  }


  @JsonProperty(JSON_PROPERTY_PARENT_POSITIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentPositions(@Nullable List<String> parentPositions) {
    this.parentPositions = parentPositions;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact classes rather than using instanceof, so an instance of a subclass never
    // equals a plain TreeChange, even with equal fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TreeChange treeChange = (TreeChange) o;
    // Lists compare element by element in order, so parent positions ["a","b"] and ["b","a"] make
    // two changes unequal.
    return Objects.equals(this.node, treeChange.node) &&
        Objects.equals(this.parent, treeChange.parent) &&
        Objects.equals(this.changeType, treeChange.changeType) &&
        Objects.equals(this.parentMovePosition, treeChange.parentMovePosition) &&
        Objects.equals(this.parentPositions, treeChange.parentPositions);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal objects always get equal hash
    // codes.
    return Objects.hash(node, parent, changeType, parentMovePosition, parentPositions);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TreeChange {\n");
    sb.append("    node: ").append(toIndentedString(node)).append("\n");
    sb.append("    parent: ").append(toIndentedString(parent)).append("\n");
    sb.append("    changeType: ").append(toIndentedString(changeType)).append("\n");
    sb.append("    parentMovePosition: ").append(toIndentedString(parentMovePosition)).append("\n");
    sb.append("    parentPositions: ").append(toIndentedString(parentPositions)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents each embedded line to sit inside this block; for example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Gets or Sets changeType
   */
  public enum ChangeTypeEnum {
    NEW_NODE(String.valueOf("newNode")),
    
    RENAME(String.valueOf("rename")),
    
    MOVED(String.valueOf("moved")),
    
    DELETE_NODE(String.valueOf("deleteNode")),
    
    REORDER(String.valueOf("reorder"));

    private String value;

    ChangeTypeEnum(String value) {
      this.value = value;
    }

    /**
     * Jackson writes the wire string, such as "deleteNode", instead of the constant name
     * DELETE_NODE.
     */
    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static ChangeTypeEnum fromValue(String value) {
      // Scans the five constants with an exact, case-sensitive match; "rename" gives RENAME, but
      // "Rename" or "RENAME" matches nothing and reaches the exception below.
      for (ChangeTypeEnum b : ChangeTypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      // A null argument also lands here, because equals(null) is false for every constant.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

}
