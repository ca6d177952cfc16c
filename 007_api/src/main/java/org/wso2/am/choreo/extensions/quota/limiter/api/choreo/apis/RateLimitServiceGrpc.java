/*
 * Client and server bindings for the gRPC service "choreo.service.limiter.v1.RateLimitService". It
 * has two unary methods, GetRateLimitStatus and GetQuotaLimitStatus, which take the same
 * GetRateLimitRequest but return different response messages. The method and service descriptors
 * are built lazily, once each, with double-checked locking on volatile fields, and every stub and
 * server binding shares them. Three client stubs (callback, blocking and ListenableFuture) send
 * calls over a channel using those descriptors. On the server side, RateLimitServiceImplBase binds
 * handlers through MethodHandlers, which dispatches by an integer method id. Descriptor suppliers
 * link each descriptor back to the Limiter proto file descriptor.
 */
package org.wso2.am.choreo.extensions.quota.limiter.api.choreo.apis;

public final class RateLimitServiceGrpc {

  /**
   * The private constructor blocks instantiation; callers use only the static members and nested
   * types.
   */
  private RateLimitServiceGrpc() {}

  /**
   * Joined with a method name to form the call path, for example
   * "choreo.service.limiter.v1.RateLimitService/GetRateLimitStatus".
   */
  public static final String SERVICE_NAME = "choreo.service.limiter.v1.RateLimitService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<Limiter.GetRateLimitRequest,
      Limiter.GetRateLimitResponse> getGetRateLimitStatusMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetRateLimitStatus",
      requestType = Limiter.GetRateLimitRequest.class,
      responseType = Limiter.GetRateLimitResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Limiter.GetRateLimitRequest,
      Limiter.GetRateLimitResponse> getGetRateLimitStatusMethod() {
    // The volatile field is read once into a local. The second check inside the lock stops two
    // racing threads from each publishing their own descriptor, so every caller receives the same
    // instance.
    io.grpc.MethodDescriptor<Limiter.GetRateLimitRequest, Limiter.GetRateLimitResponse> getGetRateLimitStatusMethod;
    if ((getGetRateLimitStatusMethod = RateLimitServiceGrpc.getGetRateLimitStatusMethod) == null) {
      synchronized (RateLimitServiceGrpc.class) {
        if ((getGetRateLimitStatusMethod = RateLimitServiceGrpc.getGetRateLimitStatusMethod) == null) {
          // Both messages are marshalled with protobuf, using their default instances as parsing
          // prototypes. Calls on this method are sampled for local tracing.
          RateLimitServiceGrpc.getGetRateLimitStatusMethod = getGetRateLimitStatusMethod =
              io.grpc.MethodDescriptor.<Limiter.GetRateLimitRequest, Limiter.GetRateLimitResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetRateLimitStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Limiter.GetRateLimitRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Limiter.GetRateLimitResponse.getDefaultInstance()))
              .setSchemaDescriptor(new RateLimitServiceMethodDescriptorSupplier("GetRateLimitStatus"))
              .build();
        }
      }
    }
    return getGetRateLimitStatusMethod;
  }

  /**
   * Cached descriptor for GetQuotaLimitStatus. It reuses the rate-limit request type but returns
   * GetQuotaLimitStatusResponse.
   */
  private static volatile io.grpc.MethodDescriptor<Limiter.GetRateLimitRequest,
      Limiter.GetQuotaLimitStatusResponse> getGetQuotaLimitStatusMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetQuotaLimitStatus",
      requestType = Limiter.GetRateLimitRequest.class,
      responseType = Limiter.GetQuotaLimitStatusResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Limiter.GetRateLimitRequest,
      Limiter.GetQuotaLimitStatusResponse> getGetQuotaLimitStatusMethod() {
    // Same lazy, lock-guarded initialization as the GetRateLimitStatus descriptor, with its own
    // cached field.
    io.grpc.MethodDescriptor<Limiter.GetRateLimitRequest, Limiter.GetQuotaLimitStatusResponse> getGetQuotaLimitStatusMethod;
    if ((getGetQuotaLimitStatusMethod = RateLimitServiceGrpc.getGetQuotaLimitStatusMethod) == null) {
      synchronized (RateLimitServiceGrpc.class) {
        if ((getGetQuotaLimitStatusMethod = RateLimitServiceGrpc.getGetQuotaLimitStatusMethod) == null) {
          RateLimitServiceGrpc.getGetQuotaLimitStatusMethod = getGetQuotaLimitStatusMethod =
              io.grpc.MethodDescriptor.<Limiter.GetRateLimitRequest, Limiter.GetQuotaLimitStatusResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetQuotaLimitStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Limiter.GetRateLimitRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Limiter.GetQuotaLimitStatusResponse.getDefaultInstance()))
              .setSchemaDescriptor(new RateLimitServiceMethodDescriptorSupplier("GetQuotaLimitStatus"))
              .build();
        }
      }
    }
    return getGetQuotaLimitStatusMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static RateLimitServiceStub newStub(io.grpc.Channel channel) {
    // The stub holds the given channel but never shuts it down, so the channel's lifetime stays
    // with the caller.
    return new RateLimitServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static RateLimitServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Each call creates a new stub with default call options. That includes no deadline, so a call
    // can wait until the server answers unless the caller sets one with withDeadlineAfter.
    return new RateLimitServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static RateLimitServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new RateLimitServiceFutureStub(channel);
  }

  /**
   * Server-side base class. Any method that a subclass does not override answers with an
   * UNIMPLEMENTED status through asyncUnimplementedUnaryCall.
   */
  public static abstract class RateLimitServiceImplBase implements io.grpc.BindableService {

    public void getRateLimitStatus(Limiter.GetRateLimitRequest request,
        io.grpc.stub.StreamObserver<Limiter.GetRateLimitResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetRateLimitStatusMethod(), responseObserver);
    }

    public void getQuotaLimitStatus(Limiter.GetRateLimitRequest request,
        io.grpc.stub.StreamObserver<Limiter.GetQuotaLimitStatusResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetQuotaLimitStatusMethod(), responseObserver);
    }

    /**
     * Registers both methods under the shared service descriptor. Each handler carries the method
     * id that MethodHandlers switches on. The method is final, so subclasses can change behaviour
     * but not this mapping.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetRateLimitStatusMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Limiter.GetRateLimitRequest,
                Limiter.GetRateLimitResponse>(
                  this, METHODID_GET_RATE_LIMIT_STATUS)))
          .addMethod(
            getGetQuotaLimitStatusMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Limiter.GetRateLimitRequest,
                Limiter.GetQuotaLimitStatusResponse>(
                  this, METHODID_GET_QUOTA_LIMIT_STATUS)))
          .build();
    }
  }

  /**
   * Asynchronous stub: each call returns at once and delivers the response or error to the
   * supplied StreamObserver.
   */
  public static final class RateLimitServiceStub extends io.grpc.stub.AbstractStub<RateLimitServiceStub> {
    private RateLimitServiceStub(
        io.grpc.Channel channel) {
      super(channel);
    }

    private RateLimitServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build from its with... methods, such as a deadline or executor change, to
     * make a copy on the same channel with new call options.
     */
    @java.lang.Override
    protected RateLimitServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new RateLimitServiceStub(channel, callOptions);
    }

    public void getRateLimitStatus(Limiter.GetRateLimitRequest request,
        io.grpc.stub.StreamObserver<Limiter.GetRateLimitResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetRateLimitStatusMethod(), getCallOptions()), request, responseObserver);
    }

    public void getQuotaLimitStatus(Limiter.GetRateLimitRequest request,
        io.grpc.stub.StreamObserver<Limiter.GetQuotaLimitStatusResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetQuotaLimitStatusMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking stub used by ChoreoAPIQuotaLimiter. Each method waits for the single response and
   * throws StatusRuntimeException if the call fails.
   */
  public static final class RateLimitServiceBlockingStub extends io.grpc.stub.AbstractStub<RateLimitServiceBlockingStub> {
    private RateLimitServiceBlockingStub(
        io.grpc.Channel channel) {
      super(channel);
    }

    private RateLimitServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RateLimitServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new RateLimitServiceBlockingStub(channel, callOptions);
    }

    /**
     * blockingUnaryCall sends the request, waits on the calling thread, and returns the decoded
     * GetRateLimitResponse.
     */
    public Limiter.GetRateLimitResponse getRateLimitStatus(Limiter.GetRateLimitRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetRateLimitStatusMethod(), getCallOptions(), request);
    }

    public Limiter.GetQuotaLimitStatusResponse getQuotaLimitStatus(Limiter.GetRateLimitRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetQuotaLimitStatusMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future stub: each call returns a Guava ListenableFuture that completes with the response or
   * fails with the call's error status.
   */
  public static final class RateLimitServiceFutureStub extends io.grpc.stub.AbstractStub<RateLimitServiceFutureStub> {
    private RateLimitServiceFutureStub(
        io.grpc.Channel channel) {
      super(channel);
    }

    private RateLimitServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RateLimitServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new RateLimitServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<Limiter.GetRateLimitResponse> getRateLimitStatus(
        Limiter.GetRateLimitRequest request) {
      // futureUnaryCall starts the call at once; cancelling the returned future cancels the
      // underlying call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetRateLimitStatusMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Limiter.GetQuotaLimitStatusResponse> getQuotaLimitStatus(
        Limiter.GetRateLimitRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetQuotaLimitStatusMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids index the switch in MethodHandlers.invoke and must stay equal to the ids passed in
   * bindService; otherwise requests reach the wrong implementation method.
   */
  private static final int METHODID_GET_RATE_LIMIT_STATUS = 0;
  private static final int METHODID_GET_QUOTA_LIMIT_STATUS = 1;

  /**
   * One handler type implements every call shape, but the service defines only unary methods, so
   * only the unary invoke is reachable for a valid id.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final RateLimitServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(RateLimitServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Casts the request and observer to the message types of the selected method. An id outside
      // the two constants raises AssertionError.
      switch (methodId) {
        case METHODID_GET_RATE_LIMIT_STATUS:
          serviceImpl.getRateLimitStatus((Limiter.GetRateLimitRequest) request,
              (io.grpc.stub.StreamObserver<Limiter.GetRateLimitResponse>) responseObserver);
          break;
        case METHODID_GET_QUOTA_LIMIT_STATUS:
          serviceImpl.getQuotaLimitStatus((Limiter.GetRateLimitRequest) request,
              (io.grpc.stub.StreamObserver<Limiter.GetQuotaLimitStatusResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service defines no streaming methods, so every id reaches AssertionError here.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base for the suppliers. It returns the Limiter proto file descriptor and finds the
   * service in it by the short name "RateLimitService".
   */
  private static abstract class RateLimitServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    RateLimitServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return Limiter.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("RateLimitService");
    }
  }

  /**
   * Supplier attached to the service descriptor; it adds nothing to the base lookups.
   */
  private static final class RateLimitServiceFileDescriptorSupplier
      extends RateLimitServiceBaseDescriptorSupplier {
    RateLimitServiceFileDescriptorSupplier() {}
  }

  /**
   * Supplier attached to each method descriptor. It resolves the proto method by name within the
   * service each time it is asked.
   */
  private static final class RateLimitServiceMethodDescriptorSupplier
      extends RateLimitServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    RateLimitServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, set once under the class lock.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once, listing both methods. The nested method-descriptor getters
   * may take the same class lock while this thread already holds it, which works because Java
   * monitors are reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (RateLimitServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new RateLimitServiceFileDescriptorSupplier())
              .addMethod(getGetRateLimitStatusMethod())
              .addMethod(getGetQuotaLimitStatusMethod())
              .build();
        }
      }
    }
    return result;
  }
}
