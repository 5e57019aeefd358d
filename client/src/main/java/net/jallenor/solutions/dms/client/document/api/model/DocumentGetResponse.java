/*
 * Holds one document returned by the document API as a mutable Jackson model with three nullable
 * fields: name, content bytes and document type. Each field has a chainable setter that returns
 * this, plus a bean getter and setter that map it to the JSON key in its constant. The key
 * constants also fix the output order. Jackson writes and reads the byte array as a base64 string
 * in JSON. Equality and hashing compare the bytes by content.
 */
package net.jallenor.solutions.dms.client.document.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;

/**
 * Lombok's builder creates instances through the all-args constructor that sits beside it.
 */
@AllArgsConstructor
@Builder
@JsonPropertyOrder({
  DocumentGetResponse.JSON_PROPERTY_NAME,
  DocumentGetResponse.JSON_PROPERTY_DATA,
  DocumentGetResponse.JSON_PROPERTY_DOCUMENT_TYPE
})
public class DocumentGetResponse {
  public static final String JSON_PROPERTY_NAME = "name";
  private @Nullable String name;

  public static final String JSON_PROPERTY_DATA = "data";
  private @Nullable byte[] data;

  public static final String JSON_PROPERTY_DOCUMENT_TYPE = "documentType";
  private @Nullable String documentType;

  // Declaring @AllArgsConstructor removes the implicit default constructor, so this one is needed
  // for Jackson to create an empty instance and fill it through the setters.
  public DocumentGetResponse() {
  }

  // Returns this so calls chain, e.g. new DocumentGetResponse().name("a").documentType("b").
  public DocumentGetResponse name(@Nullable String name) {
    this.name = name;
    return this;
  }

  /**
   * Get name
   *
   * @return name
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_NAME, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getName() {
    return name;
  }

  @JsonProperty(value = JSON_PROPERTY_NAME, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setName(@Nullable String name) {
    this.name = name;
  }

  // The array is stored as given, so later changes by the caller show through this object.
  public DocumentGetResponse data(@Nullable byte[] data) {
    this.data = data;
    return this;
  }

  /**
   * base64 encoded file content
   *
   * @return data
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_DATA, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public byte[] getData() {
    return data;
  }

  @JsonProperty(value = JSON_PROPERTY_DATA, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setData(@Nullable byte[] data) {
    this.data = data;
  }

  public DocumentGetResponse documentType(@Nullable String documentType) {
    this.documentType = documentType;
    return this;
  }

  /**
   * Get documentType
   *
   * @return documentType
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_DOCUMENT_TYPE, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getDocumentType() {
    return documentType;
  }

  @JsonProperty(value = JSON_PROPERTY_DOCUMENT_TYPE, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDocumentType(@Nullable String documentType) {
    this.documentType = documentType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means an instance is never equal to an
    // instance of a subclass.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DocumentGetResponse documentGetResponse = (DocumentGetResponse) o;
    // Arrays.equals compares the bytes one by one, while Objects.equals on arrays would only
    // compare references.
    return Objects.equals(this.name, documentGetResponse.name)
        && Arrays.equals(this.data, documentGetResponse.data)
        && Objects.equals(this.documentType, documentGetResponse.documentType);
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode hashes by content, so two instances that equals treats as equal also get the
    // same hash.
    return Objects.hash(name, Arrays.hashCode(data), documentType);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DocumentGetResponse {\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // For a byte array, toString gives the array's default Object form, not its bytes.
    sb.append("    data: ").append(toIndentedString(data)).append("\n");
    sb.append("    documentType: ").append(toIndentedString(documentType)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null value prints as "null". Otherwise each newline gets four spaces after it, so "a\nb"
    // becomes "a\n    b" and nested lines line up.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
