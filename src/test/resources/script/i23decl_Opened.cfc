component extends="i23decl_Sealed" {
}
