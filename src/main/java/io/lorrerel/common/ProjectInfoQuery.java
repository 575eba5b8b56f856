/*
 * Builds a GraphQL query that fetches one project by an optional ID and turns the reply into
 * immutable value objects using the Apollo Android runtime. A caller creates the query through
 * Builder or the constructor, which wrap the ID in Variables. The runtime then composes the
 * request body from the query text and/or operation ID plus the marshalled variables. On a
 * response, parse hands the JSON to SimpleOperationResponseParser, which drives Data.Mapper and
 * then Project.Mapper over the fields listed in each static $responseFields array. The marshallers
 * write those same fields back in array order, so the arrays, the mappers and the query text must
 * stay in step.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import io.lorrerel.common.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class ProjectInfoQuery implements Query<ProjectInfoQuery.Data, ProjectInfoQuery.Data, ProjectInfoQuery.Variables> {
  /**
   * Returned by operationId() and used by the request composer when persisted queries are
   * requested instead of, or alongside, the full document.
   */
  public static final String OPERATION_ID = "b4d3afbc89f04428f8bc9b7cf724f7a286f5cf7a4561a03edc3e073403ebb75f";

  /**
   * Minified once at class load. The three selected fields must match Project.$responseFields by
   * name, or the mappers will find no value for them.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query ProjectInfo($id: ID) {\n"
        + "  project(id: $id) {\n"
        + "    __typename\n"
        + "    ncp_project_id\n"
        + "    extra_permission\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ProjectInfo";
    }
  };

  private final ProjectInfoQuery.Variables variables;

  /**
   * @param id project id
   */
  public ProjectInfoQuery(Input<String> id) {
    // A null Input object is rejected here. An absent Input is allowed and keeps the variable out
    // of the request.
    Utils.checkNotNull(id, "id == null");
    variables = new ProjectInfoQuery.Variables(id);
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public ProjectInfoQuery.Variables variables() {
    return variables;
  }

  @Override public ResponseFieldMapper<ProjectInfoQuery.Data> responseFieldMapper() {
    return new ProjectInfoQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<ProjectInfoQuery.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<ProjectInfoQuery.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Wraps the bytes in an okio Buffer so that the BufferedSource overload does the actual
    // parsing.
    return parse(new Buffer().write(byteString),
        scalarTypeAdapters);
  }

  @Override
  public Response<ProjectInfoQuery.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<ProjectInfoQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Uses the defaults autoPersistQueries = false and withQueryDocument = true, matching the
    // three-argument overload's parameter order.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public ProjectInfoQuery.Data wrapData(ProjectInfoQuery.Data data) {
    // Data and wrapped data are the same type, so the value passes through unchanged.
    return data;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Holds only the defined variables, in insertion order. Being transient, it is skipped by Java
     * serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final Input<String> id;

    Variables(Input<String> id) {
      this.id = id;
      // Input.absent() leaves valueMap empty, so the variables JSON has no id key.
      // Input.fromNullable(null) is defined with a null value, so id is sent explicitly as null.
      if (id.defined) {
        this.valueMap.put("id", id.value);
      }
    }

    public Input<String> id() {
      return this.id;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the map can only be filled by the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Applies the same absent/defined rule as the constructor, so the marshalled variables
          // and valueMap agree.
          if (id.defined) {
            writer.writeCustom("id", CustomType.ID, id.value != null ? id.value : null);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single field project is nullable (true). Its id argument is bound to the query variable
     * $id rather than to a literal.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("project", "project", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final Project project;

    /**
     * Built lazily on first call. volatile lets other threads see the finished string, and because
     * every field is final the cached text never goes stale.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * Kept separate from $hashCode because a computed hash of 0 is valid and could not also mean
     * "not yet computed".
     */
    private transient volatile boolean $hashCodeMemoized;

    public Data(Project project) {
      this.project = project;
    }

    public Project project() {
      return this.project;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null project is written as a null object, not as an object with null fields.
          writer.writeObject($responseFields[0], project != null ? project.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "project=" + project
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ProjectInfoQuery.Data) {
        ProjectInfoQuery.Data that = (ProjectInfoQuery.Data) o;
        return ((this.project == null) ? (that.project == null) : this.project.equals(that.project));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Example: with a null project, h = 1 × 1000003 ^ 0 = 1000003.
        h ^= (project == null) ? 0 : project.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ProjectInfoQuery.Data> {
      final Project.Mapper projectFieldMapper = new Project.Mapper();

      @Override
      public ProjectInfoQuery.Data map(ResponseReader reader) {
        // project comes back null when the response field is null, which the nullable flag in
        // $responseFields allows. Otherwise Project.Mapper reads the nested object.
        final Project project = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Project>() {
          @Override
          public Project read(ResponseReader reader) {
            return projectFieldMapper.map(reader);
          }
        });
        return new ProjectInfoQuery.Data(project);
      }
    }
  }

  public static final class Builder {
    /**
     * Starts absent, so build() without a call to id() omits the variable entirely.
     */
    private Input<String> id = Input.absent();

    Builder() {
    }

    /**
     * @param id project id
     */
    public Builder id(String id) {
      // A null argument becomes a defined Input holding null, unlike the absent default. The
      // request then carries id as null.
      this.id = Input.fromNullable(id);
      return this;
    }

    public Builder idInput(Input<String> id) {
      // Lets a caller pass absent or defined explicitly. Only a null Input object is refused.
      this.id = Utils.checkNotNull(id, "id == null");
      return this;
    }

    public ProjectInfoQuery build() {
      return new ProjectInfoQuery(id);
    }
  }

  public static class Project {
    /**
     * __typename is declared non-null (false), while ncp_project_id and extra_permission may be
     * null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ncp_project_id", "ncp_project_id", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("extra_permission", "extra_permission", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String ncp_project_id;

    final String extra_permission;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Project(String __typename, String ncp_project_id,
        String extra_permission) {
      // A missing __typename throws here, so a response lacking it fails during mapping instead of
      // producing a partial Project.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.ncp_project_id = ncp_project_id;
      this.extra_permission = extra_permission;
    }

    public String __typename() {
      return this.__typename;
    }

    public String ncp_project_id() {
      return this.ncp_project_id;
    }

    public String extra_permission() {
      return this.extra_permission;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes fields in the same order as $responseFields and as Mapper reads them.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ncp_project_id);
          writer.writeString($responseFields[2], extra_permission);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Project{"
          + "__typename=" + __typename + ", "
          + "ncp_project_id=" + ncp_project_id + ", "
          + "extra_permission=" + extra_permission
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Project) {
        Project that = (Project) o;
        // __typename is compared directly because the constructor ensures it is never null. The
        // other two fields use null-aware comparison.
        return this.__typename.equals(that.__typename)
         && ((this.ncp_project_id == null) ? (that.ncp_project_id == null) : this.ncp_project_id.equals(that.ncp_project_id))
         && ((this.extra_permission == null) ? (that.extra_permission == null) : this.extra_permission.equals(that.extra_permission));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, with 0 for
        // null. Equal Projects therefore hash alike, consistent with equals.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (ncp_project_id == null) ? 0 : ncp_project_id.hashCode();
        h *= 1000003;
        h ^= (extra_permission == null) ? 0 : extra_permission.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Project> {
      @Override
      public Project map(ResponseReader reader) {
        // Fields are read by their ResponseField entries. A null __typename here makes the
        // constructor call below throw.
        final String __typename = reader.readString($responseFields[0]);
        final String ncp_project_id = reader.readString($responseFields[1]);
        final String extra_permission = reader.readString($responseFields[2]);
        return new Project(__typename, ncp_project_id, extra_permission);
      }
    }
  }
}
