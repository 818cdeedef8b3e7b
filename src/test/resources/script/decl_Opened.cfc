component extends="decl_Sealed" {
}
