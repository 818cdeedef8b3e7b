package coldfusion.runtime.com;

/**
 * Shared by ComObjectTypeMapper and the known and unknown object mappers that extend it. The
 * mappers spell the COM VARTYPE codes out as literals, each named in a comment beside it, so this
 * interface declares no constants of its own.
 */
public interface ComObjectTypeMapperConstants {
}
