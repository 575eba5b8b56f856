/*
 * Describes the GraphQL query NoticeCount to the Apollo client: the document text, its two
 * required string variables, and how the JSON reply maps into Java objects. A caller makes one
 * with the constructor or with Builder; Apollo then takes queryDocument(), variables() and
 * composeRequestBody() to send it, and parse() hands the reply to Data.Mapper. Reading goes down
 * from Data to NoticeApp, Edge, Node and Image, and each Mapper reads the entries of its own
 * $responseFields array and hands nested objects to a child Mapper. Each marshaller() walks the
 * same tree back out in the same field order, and toString() prints it for logs.
 */
package io.lorrerel.common;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Apollo operation that fetches the image notices of a project for one store (the notice dialog pages them).
 */
public final class NoticeCountQuery implements Query<NoticeCountQuery.Data, NoticeCountQuery.Data, NoticeCountQuery.Variables> {
  /**
   * Returned by operationId(). With autoPersistQueries it identifies this document to the server
   * in place of the text, so it is changed together with QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "87c7668cd8c3667a3d6063f0c9adc4be206a33606ee75250409a4ab1d78e70ea";

  /**
   * minify collapses the whitespace before sending. __typename is requested at every object level
   * because each nested constructor below rejects a null __typename, so a reply without it fails
   * to map.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query NoticeCount($projectId: String!, $storeId: String!) {\n"
        + "  noticeApp(projectId: $projectId, storeId: $storeId) {\n"
        + "    __typename\n"
        + "    baseUrl\n"
        + "    edges {\n"
        + "      __typename\n"
        + "      node {\n"
        + "        __typename\n"
        + "        url\n"
        + "        scheme\n"
        + "        image {\n"
        + "          __typename\n"
        + "          lang\n"
        + "          value\n"
        + "          default\n"
        + "        }\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * Must equal the name after "query" in QUERY_DOCUMENT; Apollo sends it as the request's
   * operationName.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "NoticeCount";
    }
  };

  private final NoticeCountQuery.Variables variables;

  /**
   * Both ids are required: a null one throws NullPointerException with the given message here,
   * before any request body exists.
   */
  public NoticeCountQuery(String projectId, String storeId) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(storeId, "storeId == null");
    variables = new NoticeCountQuery.Variables(projectId, storeId);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public NoticeCountQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<NoticeCountQuery.Data> responseFieldMapper() {
    // A new Data.Mapper is made on each call; mappers hold only their child mappers, so one per
    // parse costs a few small objects.
    return new NoticeCountQuery.Data.Mapper();
  }

  /**
   * Named setters as an alternative to the two-argument constructor; both paths end in the same
   * null checks.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<NoticeCountQuery.Data> parse(final BufferedSource source,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // SimpleOperationResponseParser reads the JSON reply and maps its data object through
    // responseFieldMapper(); every other parse overload ends up here.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<NoticeCountQuery.Data> parse(final ByteString byteString,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The bytes go into an okio Buffer so the source-based parser above can read them.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<NoticeCountQuery.Data> parse(final BufferedSource source) throws IOException {
    // DEFAULT adapters are enough because the query uses only built-in String and Boolean fields.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<NoticeCountQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Default body: autoPersistQueries false and withQueryDocument true, so the full
    // QUERY_DOCUMENT text goes out with the variables.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
    final ScalarTypeAdapters scalarTypeAdapters) {
    // With autoPersistQueries true the id from operationId() is added; with withQueryDocument
    // false the document text is left out of the body.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public NoticeCountQuery.Data wrapData(NoticeCountQuery.Data data) {
    // Data is its own wrapped type, so the parsed value is returned as is.
    return data;
  }

  /**
   * Setters return the same Builder for chaining; nothing is checked until build().
   */
  public static final class Builder {
    private String projectId;
    private String storeId;

    Builder() {
    }

    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder storeId(String storeId) {
      this.storeId = storeId;
      return this;
    }

    /**
     * A setter left uncalled shows up here as a NullPointerException naming the missing field.
     */
    public NoticeCountQuery build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(storeId, "storeId == null");
      return new NoticeCountQuery(projectId, storeId);
    }
  }

  /**
   * The names used below must match $projectId and $storeId in QUERY_DOCUMENT.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps projectId ahead of storeId, in the order they are put; transient keeps
     * the map out of Java serialization, while the final fields keep the values.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String projectId;

    private final String storeId;

    Variables(String projectId, String storeId) {
      this.projectId = projectId;
      this.valueMap.put("projectId", projectId);
      this.storeId = storeId;
      this.valueMap.put("storeId", storeId);
    }

    public String projectId() {
      return projectId;
    }

    public String storeId() {
      return storeId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view; the map itself is not changed after the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the variables in the same order as valueMap; the constructor's checks mean neither
      // value is null here.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("projectId", Variables.this.projectId);
          writer.writeString("storeId", Variables.this.storeId);
        }
      };
    }
  }

  /**
   * Root of the reply; noticeApp is marked optional, so a Data with a null noticeApp is valid.
   */
  public static class Data implements Operation.Data {
    /**
     * The arguments map binds noticeApp's projectId and storeId arguments to the variables of
     * those names ("kind": "Variable"), as the document does; the true flag makes the field
     * optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("noticeApp", "noticeApp", new UnmodifiableMapBuilder<String, Object>(2)
        .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "projectId")
        .build())
        .put("storeId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "storeId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final NoticeApp noticeApp;

    public Data(NoticeApp noticeApp) {
      this.noticeApp = noticeApp;
    }

    public NoticeApp noticeApp() {
      return this.noticeApp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null noticeApp is written as null instead of calling marshaller() on it.
          writer.writeObject($responseFields[0], Data.this.noticeApp != null ? Data.this.noticeApp.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      return "Data{noticeApp=" + noticeApp + "}";
    }

    /**
     * One NoticeApp.Mapper is kept for the life of this mapper and reused on every map call.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final NoticeApp.Mapper noticeAppFieldMapper = new NoticeApp.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // For a null field the inner reader is not needed and noticeApp stays null, yet Data is
        // still built.
        final NoticeApp noticeApp = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<NoticeApp>() {
          @Override
          public NoticeApp read(ResponseReader reader) {
            return noticeAppFieldMapper.map(reader);
          }
        });
        return new Data(noticeApp);
      }
    }
  }

  /**
   * The notices: the base URL the image paths are under, and one edge per notice.
   */
  public static class NoticeApp {
    /**
     * The marshaller and Mapper address these by index: 0 __typename, 1 baseUrl, 2 edges, so
     * reordering them breaks both. baseUrl is optional; edges is not.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("baseUrl", "baseUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("edges", "edges", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String baseUrl;

    final List<Edge> edges;

    public NoticeApp(String __typename, String baseUrl, List<Edge> edges) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.baseUrl = baseUrl;
      // A reply without edges throws NullPointerException here; an empty list is accepted and
      // means no notices.
      this.edges = Utils.checkNotNull(edges, "edges == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String baseUrl() {
      return this.baseUrl;
    }

    public List<Edge> edges() {
      return this.edges;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], baseUrl);
          // Each edge is written through its own marshaller, keeping the order the list holds.
          writer.writeList($responseFields[2], edges, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Edge $item : (List<Edge>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      return "NoticeApp{__typename=" + __typename + ", baseUrl=" + baseUrl + ", edges=" + edges + "}";
    }

    /**
     * A single Edge.Mapper serves every list element; it keeps no state between edges.
     */
    public static final class Mapper implements ResponseFieldMapper<NoticeApp> {
      final Edge.Mapper edgeFieldMapper = new Edge.Mapper();

      @Override
      public NoticeApp map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String baseUrl = reader.readString($responseFields[1]);
        // Each list item is read as an object and passed to edgeFieldMapper; a reply with 3 edges
        // runs map 3 times and yields 3 entries in reply order.
        final List<Edge> edges = reader.readList($responseFields[2], new ResponseReader.ListReader<Edge>() {
          @Override
          public Edge read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Edge>() {
              @Override
              public Edge read(ResponseReader reader) {
                return edgeFieldMapper.map(reader);
              }
            });
          }
        });
        return new NoticeApp(__typename, baseUrl, edges);
      }
    }
  }

  /**
   * Wraps one notice; it carries only its type name and node.
   */
  public static class Edge {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("node", "node", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Node node;

    public Edge(String __typename, Node node) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // node is not optional, so an edge with a null node throws here and the whole parse fails.
      this.node = Utils.checkNotNull(node, "node == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Node node() {
      return this.node;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // node is non-null from the constructor, so its marshaller is called without a check.
          writer.writeObject($responseFields[1], node.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      return "Edge{__typename=" + __typename + ", node=" + node + "}";
    }

    /**
     * Holds one Node.Mapper for every edge it reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Edge> {
      final Node.Mapper nodeFieldMapper = new Node.Mapper();

      @Override
      public Edge map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Node node = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Node>() {
          @Override
          public Node read(ResponseReader reader) {
            return nodeFieldMapper.map(reader);
          }
        });
        return new Edge(__typename, node);
      }
    }
  }

  /**
   * One notice: a landing url (opened in the browser), or else a scheme (handed to the game), and its images.
   */
  public static class Node {
    /**
     * Index 1 url and index 2 scheme are optional; index 3 image is a required list.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("url", "url", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("scheme", "scheme", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("image", "image", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String url;

    final String scheme;

    final List<Image> image;

    public Node(String __typename, String url, String scheme, List<Image> image) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // url and scheme are stored as given, nulls included; nothing here requires that either one
      // is set.
      this.url = url;
      this.scheme = scheme;
      // An empty image list passes; only a null list throws.
      this.image = Utils.checkNotNull(image, "image == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String url() {
      return this.url;
    }

    public String scheme() {
      return this.scheme;
    }

    public List<Image> image() {
      return this.image;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], url);
          writer.writeString($responseFields[2], scheme);
          writer.writeList($responseFields[3], image, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Image $item : (List<Image>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Nested toString calls put every image of the notice on one line.
      return "Node{__typename=" + __typename + ", url=" + url + ", scheme=" + scheme + ", image=" + image + "}";
    }

    /**
     * One Image.Mapper is shared by every image of every node this mapper reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Node> {
      final Image.Mapper imageFieldMapper = new Image.Mapper();

      @Override
      public Node map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String url = reader.readString($responseFields[1]);
        final String scheme = reader.readString($responseFields[2]);
        // Same list pattern as edges: each image object goes to imageFieldMapper in reply order.
        final List<Image> image = reader.readList($responseFields[3], new ResponseReader.ListReader<Image>() {
          @Override
          public Image read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Image>() {
              @Override
              public Image read(ResponseReader reader) {
                return imageFieldMapper.map(reader);
              }
            });
          }
        });
        return new Node(__typename, url, scheme, image);
      }
    }
  }

  /**
   * One image of a notice: its language, its path under baseUrl, and whether it is the default one.
   */
  public static class Image {
    /**
     * The response key stays "default"; the Java member is default_, because default is a reserved word.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lang", "lang", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("value", "value", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("default", "default", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String lang;

    final String value;

    /**
     * Boxed so a null "default" stays null; unboxing it to boolean without a check throws
     * NullPointerException.
     */
    final Boolean default_;

    /**
     * Only __typename is required; lang, value and default_ may each be null.
     */
    public Image(String __typename, String lang, String value, Boolean default_) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lang = lang;
      this.value = value;
      this.default_ = default_;
    }

    public String __typename() {
      return this.__typename;
    }

    public String lang() {
      return this.lang;
    }

    public String value() {
      return this.value;
    }

    public Boolean default_() {
      return this.default_;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], lang);
          writer.writeString($responseFields[2], value);
          // Written under the key "default" from $responseFields, not the Java name default_.
          writer.writeBoolean($responseFields[3], default_);
        }
      };
    }

    @Override
    public String toString() {
      return "Image{__typename=" + __typename + ", lang=" + lang + ", value=" + value + ", default_=" + default_ + "}";
    }

    public static final class Mapper implements ResponseFieldMapper<Image> {
      @Override
      public Image map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String lang = reader.readString($responseFields[1]);
        final String value = reader.readString($responseFields[2]);
        // The JSON key read is "default"; a null there gives a null default_.
        final Boolean default_ = reader.readBoolean($responseFields[3]);
        return new Image(__typename, lang, value, default_);
      }
    }
  }
}
